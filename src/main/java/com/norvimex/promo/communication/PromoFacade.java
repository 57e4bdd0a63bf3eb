/*
 * Accepts a raw byte[] request from the communication layer and turns it into a
 * PromoRequestMessage through the input interpreter manager. A session from the session manager
 * processes it, and the output interpreter manager serializes the response into ISO-8859-1 bytes.
 * Interpretation, optional ticket-path stamping and session acquisition run under one lock shared
 * by every call on the instance, and session processing runs after the lock is released. Each
 * failure inside the main try becomes an error result built by ResultDataBuilder instead of an
 * exception, and statistics are recorded when enabled. Both interpreter managers and the session
 * manager must be set before messages arrive, and so must the statistics collector while
 * statistics are on.
 */
package com.norvimex.promo.communication;

import com.norvimex.fwk.communication.ICommunicationListener;
import com.norvimex.fwk.communication.RequestNotAcceptedException;
import com.norvimex.fwk.interpreter.IInterpreterManager;
import com.norvimex.fwk.interpreter.InterpreterException;
import com.norvimex.promo.engine.session.PromoSession;
import com.norvimex.promo.engine.session.PromoSessionManager;
import com.norvimex.promo.engine.session.ResultDataBuilder;
import com.norvimex.promo.exception.EngineBusyException;
import com.norvimex.promo.exception.NotAvailablePromoEngineException;
import com.norvimex.promo.exception.NotAvailableSessionException;
import com.norvimex.promo.exception.SessionException;
import com.norvimex.promo.exception.TimedOutException;
import com.norvimex.promo.messaging.PromoRequestMessage;
import com.norvimex.promo.messaging.PromoResponseMessage;
import com.norvimex.promo.utils.PromoStatistics;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.beanutils.DynaBean;
import org.apache.log4j.Logger;

/**
 * The Promo Facade receives raw input messages, interprets them, has them
 * processed by a promo session and returns the interpreted response.
 */
public class PromoFacade implements ICommunicationListener {
	
	private static final Logger logger = Logger.getLogger("Promo.PromoFacade");
	
	/* The input Interpreter Manager. */
	protected IInterpreterManager interpreterManagerInput;
	/* The output Interpreter Manager. */
	protected IInterpreterManager interpreterManagerOutput;
	/* Session manager */
	protected PromoSessionManager sessionManager = null;

	/**
	 * Monitor for the interpretation and session-assignment block in messageReceived. It belongs
	 * to the instance, so separate facades do not exclude each other.
	 */
	Object synchronizationObject = new Object();
	
	/* Statistics collector */ 
	private PromoStatistics promoStatistics;
	/**
	 * boolean indicating if statistics must be generated
	 */
	private boolean generateStatistics = true;
	
	/**
	 * TicketPath
	 */
	private String ticketPath;
	
	/**
	 * this method is the one called by a communication fwk impl when a new message
	 * is received and must be processed to obtain a response.
	 * 
	 * @param byteInputMessage the received message. It is assumed to be a byte[].
	 * 
	 * @return Object a response. It is assumed to be a byte[].
	 */
	public Object messageReceived(Object byteInputMessage) throws RequestNotAcceptedException {
		PromoResponseMessage promoResponseMessage = null;
		PromoRequestMessage theMessage = null;
		// Captured before any work, so the recorded processing time covers interpretation,
		// processing and output transformation.
		long initProcessTime = System.currentTimeMillis();
		
		try {
			PromoSession session = null;
			// Holding the lock here means messages are transformed and given sessions one at a
			// time, while session.process below runs outside the lock.
			synchronized (synchronizationObject) {
				// interpret the message
				byte[] baMsg = (byte[]) byteInputMessage;

				if (logger.isDebugEnabled()) {
					// new String uses the platform default charset, which may differ from the
					// ISO-8859-1 used for the reply.
					logger.debug("Input Message: \n" + new String(baMsg).trim());
				}

				theMessage = (PromoRequestMessage) this.interpreterManagerInput.transform(byteInputMessage);
				logger.info("Message validated and accepted");

				// The configured ticketPath is copied into the header only for messages that ask
				// for it; others keep the header the interpreter produced.
				if(theMessage.isTicketpath()){
					theMessage.getHeader().setTicketpathString(ticketPath);
				}

				session = sessionManager.getSession(theMessage);

				logger.info("Session obtained: " + session.getId());

				session.setEvaluating(true);
			}

			// FINDITEM messages are split at each ItemAddMessage. Entries are re-added one by one,
			// and each ItemAddMessage processes everything added since the previous one. For
			// entries A, B, add1, C, add2 the session processes [A, B, add1] and then [C, add2].
			// Entries after the last ItemAddMessage are never processed. With no ItemAddMessage at
			// all the response stays null, nothing is sent and the session is freed here.
			if (theMessage.getStatus().equals("FINDITEM")) {
				List msgList = theMessage.getMessageList();
				for (int i = 0; i < msgList.size(); i++) {
					if (i == 0) {
						theMessage.clearMessageList();
					}
					DynaBean dynaBean = (DynaBean) msgList.get(i);
					theMessage.addMessage(dynaBean);
					if (dynaBean != null && dynaBean.getDynaClass() != null
							&& dynaBean.getDynaClass().getName() != null
							&& dynaBean.getDynaClass().getName().equals("ItemAddMessage")) {
						if (promoResponseMessage == null) {
							promoResponseMessage = session.process(theMessage);
						} else {
							PromoResponseMessage promoResponseMsg = session.process(theMessage);
							// A later partial response contributes only its children list. For
							// example, first children [x] and a later [y, z] give [x, y, z]. If
							// the first response had no content, the later content bean is taken
							// over whole.
							if (promoResponseMsg != null && promoResponseMsg.getMessageContent() != null) {
								DynaBean messageContentDynaBean = promoResponseMsg.getMessageContent();
								List child = (List) messageContentDynaBean.get("children");
								if (child != null && !child.isEmpty()) {
									if (promoResponseMessage.getMessageContent() == null) {
										promoResponseMessage.setMessageContent(messageContentDynaBean);
									} else {
										List ci = (List) promoResponseMessage.getMessageContent().get("children");
										if (ci == null) {
											promoResponseMessage.getMessageContent().set("children", child);
										} else {
											ci.addAll(child);
										}
									}
								}
							}
						}
						// Clearing after each processed batch is what makes the next
						// ItemAddMessage see only the entries added after this one.
						theMessage.clearMessageList();
					}
				}
				if (promoResponseMessage == null) session.setEvaluating(false);
			} else {
				promoResponseMessage = session.process(theMessage);
			}
			
			logger.info("Session succesfully processed: " + session.getId());

		}catch(TimedOutException e){
			if(this.generateStatistics)
				this.promoStatistics.accumulateTimeOutError();
			logger.error("Session has timed out, returning null evaluation.");
			promoResponseMessage = ResultDataBuilder.build(null, 
					2005,null,null);
			
		}catch (InterpreterException e) {
			if(this.generateStatistics)
				this.promoStatistics.accumulateError();
			logger.error("Message not accepted: " + e.getMessage() ,e);
			promoResponseMessage = ResultDataBuilder.build(null, 
					3,null,null);
		} catch (NotAvailablePromoEngineException e) {
			if(this.generateStatistics)
				this.promoStatistics.accumulateError();
			logger.error("NOT_VALID_ENGINE_ERROR: " + e.getMessage());
			// This is the only branch that passes the request header to the result builder.
			promoResponseMessage = ResultDataBuilder.build(null, 
					2002,
					null,theMessage.getHeader());
		} catch (NotAvailableSessionException e) {
			if(this.generateStatistics)
				this.promoStatistics.accumulateError();
			logger.error("There is no session available to process this request."	+ e.getMessage());
			promoResponseMessage = ResultDataBuilder.build(null, 
					2,
					null,null);
		} catch (SessionException e) {
			if(this.generateStatistics)
				this.promoStatistics.accumulateError();
			logger.error("Session error processing request: " + e.getMessage());
			promoResponseMessage = ResultDataBuilder.build(null, 
					2004,null,null);
			
		}
		catch(EngineBusyException e){
			if(this.generateStatistics)
				this.promoStatistics.accumulateError();
			logger.error("The engine is busy, retry later");
			promoResponseMessage = ResultDataBuilder.build(null, 
					2003,null,null);
			
		}
		catch (Exception e) {
			if(this.generateStatistics)
				this.promoStatistics.accumulateError();
			logger.error("Unknown error",e);
			promoResponseMessage = ResultDataBuilder.build(null, 
					2001,null,null);
		}

		
		// send response message if the input indicates
		if (theMessage != null && (!(theMessage.getBooleanResponse()) || promoResponseMessage == null)) {
			// Reached when the request asked for no reply, or when a FINDITEM request produced no
			// response. If interpretation failed, theMessage is still null, so the error result
			// skips this return and is serialized below.
			return null;
		}

		try {
			String outputMessage = this.interpreterManagerOutput.transform(
					promoResponseMessage).toString();

			if (logger.isDebugEnabled()) {
				logger.debug("Output Message: \n" + outputMessage);
			}
			
			// Timing is recorded only for interpreted requests, so rejected input counts toward
			// the error counters but adds no timing.
			if(this.generateStatistics && theMessage!=null) {
				this.promoStatistics.accumulate(System.currentTimeMillis()-initProcessTime,theMessage.getBooleanEvaluate());
			}
		
			try {
				// ISO-8859-1 encodes each character below 256 as one byte; characters outside that
				// range are replaced by the encoder.
				return outputMessage.getBytes("ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				logger.debug("Error encoding " + "ISO-8859-1");
				return outputMessage.getBytes();
			}

		} catch (InterpreterException e1) {
			// A failed output transformation is only logged, and the call returns null, so no
			// reply is sent.
			logger.error("Error constructing output message: " + e1.getMessage());
		}

		return null;

	}

	public IInterpreterManager getInterpreterManagerInput() {
		return interpreterManagerInput;
	}

	public void setInterpreterManagerInput(
			IInterpreterManager interpreterManagerInput) {
		this.interpreterManagerInput = interpreterManagerInput;
	}

	public IInterpreterManager getInterpreterManagerOutput() {
		return interpreterManagerOutput;
	}

	public void setInterpreterManagerOutput(
			IInterpreterManager interpreterManagerOutput) {
		this.interpreterManagerOutput = interpreterManagerOutput;
	}

	public PromoSessionManager getSessionManager() {
		return sessionManager;
	}

	public void setSessionManager(PromoSessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	public PromoStatistics getPromoStatistics() {
		return promoStatistics;
	}

	public void setPromoStatistics(PromoStatistics promoStatistics) {
		this.promoStatistics = promoStatistics;
	}

	public boolean isGenerateStatistics() {
		return generateStatistics;
	}

	/**
	 * While this is false, promoStatistics is never touched and may be left unset.
	 */
	public void setGenerateStatistics(boolean generateStatistics) {
		this.generateStatistics = generateStatistics;
	}


	public String getTicketPath() {
		return ticketPath;
	}

	/**
	 * Read on every messageReceived call for requests that ask for a ticket path, so a change
	 * applies to the next such request.
	 */
	public void setTicketPath(String ticketPath) {
		this.ticketPath = ticketPath;
	}
}
