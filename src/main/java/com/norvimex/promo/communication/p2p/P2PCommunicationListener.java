/*
 * Turns a compact P2P request into file-based promo processing. messageReceived builds padded
 * terminal and message ids, processRequest reads the request file "S"+terminal under path and
 * checks its leading message id, the remaining XML goes to the registered listener, and
 * saveResponseXmlFile writes the reply to "R"+terminal. Failures from the file steps become short
 * return codes through P2PException. Each handled request gets a P2PResponse wrapped in a
 * RemotePipeMessage addressed to the terminal. registerListener must be called before requests
 * arrive, and path, nodeType and readBlock are shared by all calls.
 */
package com.norvimex.promo.communication.p2p;

import com.norvimex.fwk.communication.ICommunicationListener;
import com.norvimex.fwk.communication.RequestNotAcceptedException;
import com.norvimex.fwk.communication.impl.pipes.RemotePipeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class P2PCommunicationListener implements ICommunicationListener {
	private static final Logger logger = Logger.getLogger(P2PCommunicationListener.class);
	
	/**
	 * File names are appended directly to this prefix, so it must end with a separator, e.g.
	 * "T:\\" plus "S007" names T:\S007.
	 */
	private String path = "T:\\";
	private static final int TERMINAL_ID_SIZE = 3;
	private static final int MESSAGE_ID_SIZE = 6;
	private static final String TERMINAL_NODE = "TERMINAL";
	private static final String CONTROLLER_NODE = "CONTROLLER";
	/**
	 * Only the exact string "CONTROLLER" selects the controller branch; any other value uses the
	 * decimal terminal form.
	 */
	private String nodeType = TERMINAL_NODE;
	private static final int DEFAULT_READ_BLOCK = 256;
	private int readBlock = DEFAULT_READ_BLOCK;
	private ICommunicationListener listener = null;

	
	/**
	 * Recibe un request p2p con la información necesaria para recuperar el archivo xml con el request promo a procesar.
	 * Lee el archivo y envía al listener el xml.
	 * Recibe de vuelta el mensaje de respuesta promo en formato xml.
	 * Guarda el xml de respuesta en un archivo.
	 * Devuelve un response p2p para que sea enviado por el PIPE y se devuelva al terminal.
	 */
	public Object messageReceived(Object communicationEvent)
			throws RequestNotAcceptedException {
		if(communicationEvent instanceof P2PRequest){
			P2PRequest request = (P2PRequest)communicationEvent;
			String terminalId = null;
			if (nodeType.equals(CONTROLLER_NODE)) {
				// In controller mode the id's two big-endian bytes are turned into text with the
				// platform charset and then left-padded to three characters.
				ByteBuffer result = ByteBuffer.allocate(Short.SIZE / Byte.SIZE);
				result.putShort(0, request.getTerminalId());
				terminalId = StringUtils.leftPad(new String(result.array()), TERMINAL_ID_SIZE, "0");
			}
			else {
				// Terminal mode uses the decimal id, e.g. 7 becomes "007"; leftPad never
				// truncates, so 1234 stays "1234".
				terminalId = StringUtils.leftPad(String.valueOf(request.getTerminalId()), TERMINAL_ID_SIZE, "0");				
			}
			// E.g. message id 42 becomes "000042", which must match the first six bytes of the
			// request file as text.
			String messageId = StringUtils.leftPad(String.valueOf(request.getMessageId()), MESSAGE_ID_SIZE, "0");
			if (logger.isDebugEnabled()){
				logger.debug("Terminal Id: " + terminalId);
				logger.debug("Message Id: " + messageId);
			}
			/* 0 = operacion exitosa */
			short returnCode = 0;
			byte [] xmlFile = null;
			byte [] promoResponse = null;
			try{
				long startTime = System.currentTimeMillis();
				xmlFile = processRequest(terminalId, messageId);
				if (logger.isInfoEnabled())
					logger.info("Tiempo de lectura de archivo: " + (System.currentTimeMillis()-startTime));
				
				// processRequest has already consumed the six id bytes, so a 1006-byte file
				// matches a declared size of 1000.
				if (xmlFile.length == request.getSize()){
					if (logger.isDebugEnabled()){
						logger.debug("Calculando Promociones...");
						logger.debug("Mensaje leído: " + new String(xmlFile));
					}
					long processingStart = System.currentTimeMillis();
					// The listener must already be registered, and exceptions it throws are not
					// caught here, so they leave this method without building any response.
					promoResponse = (byte[]) (byte[])listener.messageReceived((Object)xmlFile);
					if (logger.isInfoEnabled())
						logger.info("Tiempo de procesamiento de Promo: " + (System.currentTimeMillis()-processingStart));
					if (logger.isDebugEnabled()){
						logger.debug("Promociones calculadas...");
						logger.debug("Respuesta: " + promoResponse);
					}

					// A null reply keeps return code 0, writes no file and leaves the response
					// size at 0.
					if (promoResponse != null) {
						long writeStart = System.currentTimeMillis();
						saveResponseXmlFile(terminalId, messageId, promoResponse);
						if (logger.isInfoEnabled())
							logger.info("Tiempo de escritura de archivo: " + (System.currentTimeMillis()-writeStart));
					}
				}
				else {
					logger.error("Invalid file size. Message: " + request.getSize() + " - File: " + xmlFile.length);
					/* 8 = tamaño de archivo invalido */
					returnCode = 8; 
				}					
				
			} catch (P2PException e){
				// Codes 3, 4 and 5 come from reading the request and codes 2 and 14 from writing
				// the reply; a response is still built and returned.
				returnCode = e.getErrorCode();
			}
			P2PResponse response = new P2PResponse(); 
			response.setReturnCode(returnCode);
			response.setMessageId(request.getMessageId());
			// The size counts only the XML reply, not the six-character id prefix written before
			// it in the file.
			if (returnCode == 0 && promoResponse != null)
				response.setSize(promoResponse.length);
			
			RemotePipeMessage remotePipeMessage = new RemotePipeMessage();
			remotePipeMessage.setNode(terminalId);
			remotePipeMessage.setMessage((Object) response);
			if (logger.isDebugEnabled())
				logger.debug("Enviando return code" + returnCode + "a terminal " + terminalId);

			return (Object)remotePipeMessage;
				
		}
		else {
			throw new RequestNotAcceptedException("The received object must be a P2PRequest", null, false) ;
		}
	}

	private byte[] processRequest(String terminalId, String messageId) throws P2PException {
		FileInputStream fis = null;
		/* Obtengo stream de entrada */
		try {
			// Request files are named "S" plus the padded terminal id, so each terminal has one
			// request file that is reused.
			String requestFileName = "S" + terminalId;
			File requestFile = new File(path + requestFileName);
			fis = new FileInputStream(requestFile);
			/* Obtengo identificador de mensaje Promo */ 
			String fileMessageId = new String(readFileMessageId(fis));
			// A file whose leading id differs from the request, such as one left from an earlier
			// message, gives code 5.
			if (messageId.equals(fileMessageId)){
				/* Obtiene byte[] del xml guardado en archivo */
				return readXmlFile(fis);
			}
			else {
				logger.error("Invalid message id");
				throw new P2PException((short) 5, "Invalid message id");
			}
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage(), e);
			throw new P2PException((short) 3, e);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw new P2PException((short) 4, e);
		} finally {
			if(fis != null) { 
				try {
					// The stream is closed even when reading fails, and a close failure is also
					// reported as code 4.
					fis.close();
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
					throw new P2PException((short) 4, e);					
				}
			}
		}
	}

	private byte[] readFileMessageId(FileInputStream fis) throws IOException{
		// A file shorter than six bytes raises an IOException, which processRequest reports as
		// code 4.
		if (fis.available() >= MESSAGE_ID_SIZE) {
			byte [] fileMessageId = new byte[MESSAGE_ID_SIZE];
			fis.read(fileMessageId);
			return fileMessageId;
		}
		else {
			throw new IOException("Invalid File");
		}
	}

	/**
	 * Reads from the stream's current position to its end in chunks of readBlock bytes, and
	 * readBlock must be positive because a zero-length buffer makes read return 0 instead of -1.
	 * An empty remainder yields an empty array.
	 */
	public byte[] readXmlFile(FileInputStream inputStream) throws IOException{
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[readBlock];
        int bytesRead = 0;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
                // Only the bytesRead prefix is copied, so a final partial chunk does not add bytes
                // left over from the previous pass.
                output.write(ArrayUtils.subarray(buffer, 0, bytesRead));
        }
        return output.toByteArray();
	}

	private void saveResponseXmlFile(String terminalId, String messageId, byte[] promoResponse) throws P2PException{
		// The response file mirrors the request layout: six-digit message id, then the XML, in
		// ISO-8859-1 as the reply's bytes, so that it holds the size sent on the pipe.
		String response = messageId + new String(promoResponse, StandardCharsets.ISO_8859_1);
		String responseFileName = "R" + terminalId;
		/* Arma objeto File con identificación de archivo */
		File responseFile = new File(path + responseFileName);
		FileOutputStream fos = null;
		/* Obtiene Stream de salida para el archivo de respuesta */
		try {
			// Opening the file truncates any earlier reply for the same terminal.
			fos = new FileOutputStream(responseFile);
			/* Guarda la Respuesta XML en archivo */
			if (logger.isDebugEnabled())
				logger.debug("Datos a guardar en " + responseFileName + ": " + response);
			fos.write(response.getBytes(StandardCharsets.ISO_8859_1));
			fos.flush();
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage(), e);
			// Code 2 means the reply file could not be opened, and code 14 below means writing or
			// closing it failed.
			throw new P2PException((short) 2, e);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw new P2PException((short) 14, e);					
		} finally {
			if (fos != null){
				try {
					fos.close();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					throw new P2PException((short) 14, e);				
				}
			}
		}
	}
	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * The listener receives the request XML as a byte array and must return the reply XML as a
	 * byte array or null.
	 */
	public void registerListener(ICommunicationListener listener) {
		this.listener = listener;
	}


	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}
	
	/**
	 * Sets the chunk size used by readXmlFile for later requests.
	 */
	public void setReadBlock(int readBlock) {
		this.readBlock = readBlock;
	}



}
