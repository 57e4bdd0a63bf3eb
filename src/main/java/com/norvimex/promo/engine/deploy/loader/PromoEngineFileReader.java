package com.norvimex.promo.engine.deploy.loader;

import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.deploy.validation.PromoEngineParser;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.exception.PromoUnzipMapException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 * Reads a map xml file from a given location, 
 * optionally validates it with the engine parser,
 * and creates a corresponding instance of PromoEngine.
 */
public class PromoEngineFileReader  {
	

    /**
     * Relative names in readMap and readFile resolve against this directory. A relative directory
     * is taken from the framework path at initialize.
     */
    protected String defaultWorkDir = "";
    /**
     * A comma-separated list of directories, used for extraction and by both pruning methods. For
     * example, "d1,d2" splits to ["d1","d2"], while "," splits to an empty array.
     */
    protected String defaultUnZipDir = "x:/";
	/**
	 * Matched case-insensitively against the end of the requested file name.
	 */
	protected String zipExtension = ".zip";
    protected String mapRulesFileName = null;
    private static Logger logger = Logger.getLogger("Promo.PromoEngineFileReader");

    protected PromoEngineParser engineParser = null;
    protected DefinitionsManager definitionsManager = null;
    /**
     * The size of the read buffer and of the output stream buffer in unzip.
     */
    protected int BUFFER = 2048;
    
    /**
     * Zero or null disables removeOldestUnzipMaps and removeMapIfMaxNumberOfMapNotZero.
     */
    protected Integer maxNumberOfOldMapFiles = new Integer(0);

    /**
     * Initializes the PromoEngineFileReader, creating the directory to work with,
     * and obtaining the file for the map manager rules.
     */
    public void initialize() {
        // Any failure here ends the process with exit status 1 instead of propagating.
        try {
            // Verificar existencia del directorio de lectura. Verifico bien para que pueda ser una
            // ruta relativa como absoluta.
            File defaultWorkFile = FileUtilities.getFrameworkRelativePath(defaultWorkDir);
            defaultWorkDir = defaultWorkFile.getPath();
            logger.debug("Work directory: " + defaultWorkDir);
            if (!defaultWorkFile.exists()) {
                defaultWorkFile.mkdir();
            }
            
            File mapRulesFile = FileUtilities.getFrameworkRelativePath(mapRulesFileName);
            // Stored as an absolute path, so every engine built later receives the same resolved
            // rules file.
            mapRulesFileName = mapRulesFile.getAbsolutePath();
        } catch(Exception ex) {
            logger.fatal("Error initializing PromoEngineFileReader. Specific error is: ", ex);
            System.exit(1);
        }
    }
    
    /**
     * Reads the specified file from the work directory or an absolute path.
     * A zipped file is first extracted, then the desired validation is 
     * performed and finally a new instance of PromoEngine is created 
     * with the resulting xml file name
     * @param fileName the name of the file containing the engine xml.
     * @param validate true means that the file is validated with 
     * the engine parser, false means no validation
     * @return A new instance of PromoEngine or null if the file wasn't 
     * found or the file wasn't valid
     */
    public PromoEngine readMap(String fileName, boolean validate) throws PromoUnzipMapException {
        logger.info("Loading promoengine:" + fileName);
        
        File mapFile = new File(fileName);
        //if absolute it can be in any place
        if (!mapFile.isAbsolute()){
        	mapFile = new File(defaultWorkDir, fileName);
        }
        
        // Zip detection uses the requested name, not the resolved path. For example, "123.ZIP"
        // matches ".zip".
        boolean zipType = fileName.toUpperCase().endsWith(zipExtension.toUpperCase());
        
        if(zipType){
        	// When extraction returns null, the original path is kept.
        	File file = unzipFile(mapFile);
        	if(file != null)
        		mapFile = file;
        }
        
        if (validate) {
			// Obtengo el archivo
			try {
				BufferedInputStream buffer =  new BufferedInputStream(new FileInputStream(mapFile));
				logger.info("Validating promoengine:" + fileName);
				// Realizo el parseo solo si me indicaron validar. 
				List errors = engineParser.parse(buffer);
				// A null error list is treated as a failure, the same as a non-empty one.
				if (errors == null || !errors.isEmpty()) {
					return null;
				}
				logger.info("Validation finished OK for promoengine:" + fileName);    	
			} catch (FileNotFoundException e) {
				logger.error("Promoengine not found:" + fileName);
				return null;
			}
        }
        
        // Reached either without validation or after validation returned an empty error list.
        PromoEngine engine = new PromoEngine();
        engine.setPromoEngineFileName(mapFile.getPath());
        engine.setPromoEngineRulesFileName(mapRulesFileName);
        engine.setDefinitionsManager(this.definitionsManager);
        // Si llegamos hasta aca es porque se leyo y valido ese archivo
        // exitosamente
        try {
            logger.info("Initializing promoengine:" + fileName);        	
            engine.initialize();
            logger.info("Loading finished OK for promoengine:" + fileName);
            return engine;
        } catch (PromoException ex){
            logger.error(ex.getMessage() + ". File: " + fileName);
            logger.debug(ex);
            return null;
        } catch (Exception ex){
            logger.error("Unknown error reading promoengine: " + fileName + ". Cause: " + ex.getMessage());
            logger.debug(ex);
            return null;
        }
    }
    

    /**
     * Tries to read the specified file from the work directory or an absolute path,
     * extracting it first if it is zipped.
     * @param fileName the name of the file containing the engine xml.
     * @param validate true means that the file is validated with 
     * the engine parser, false means no validation
     * @return A new file with the map information or null if the file wasn't 
     * found or the file wasn't valid
     */
    public File readFile(String fileName, boolean validate) throws PromoUnzipMapException {
        // Same name resolution, extraction and validation as readMap, but no engine is built.
        // loadFile turns the result into an engine.
        logger.info("Reading map file:" + fileName);
        
        File mapFile = new File(fileName);
        //if absolute it can be in any place
        if (!mapFile.isAbsolute()){
        	mapFile = new File(defaultWorkDir, fileName);
        }
        
        boolean zipType = fileName.toUpperCase().endsWith(zipExtension.toUpperCase());
        if(zipType){
            File file = unzipFile(mapFile);
            if(file != null)
                mapFile = file;

        }
        
		if (validate) {
			// Obtengo el archivo
			try {
				BufferedInputStream buffer =  new BufferedInputStream(new FileInputStream(mapFile));
				logger.info("Validating promoengine:" + fileName);
				// Realizo el parseo solo si me indicaron validar. 
				List errors = engineParser.parse(buffer);
				// Only a non-null, empty error list passes validation.
				if (errors != null && errors.isEmpty()) {
					logger.info("Validation finished OK for promoengine:" + fileName);    	
					return mapFile;
				}
				return null;
			} catch (FileNotFoundException e) {
				logger.error("Promoengine not found:" + fileName);
				return null;
			}
		}
        
        return mapFile;
    }
    
    

    /**
     * Extracts the first entry of the given zip file into the default unzip directories,
     * falling back to the zip file's own directory.
     * @return the extracted file, or null if it couldn't be extracted
     */
    private File unzipFile(File file) throws PromoUnzipMapException {
    
    	// Only the first entry of the archive is read; any further entries are ignored.
    	File result = null;
    	ZipInputStream zipReadingStream = null;
		try {
		    
			logger.info("Reading compressed map file:" + file.getName());
								
			zipReadingStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(file.getPath())));
			ZipEntry entry;
			if((entry = zipReadingStream.getNextEntry()) != null) {
			    String entryName = entry.getName();
			    logger.info("Extracting map file:" + entryName + ". Size: " + entry.getSize());
				logger.info("Extracting in default unzip directories:" + defaultUnZipDir);
			    
			    String [] unziDirs = defaultUnZipDir.split(",");
			    boolean unzipped = false;			    
			    if(unziDirs.length>0) {
			        int i=0;
			        // Stops at the first directory that succeeds. An IOException in a directory
			        // removes the partial file there and then throws PromoUnzipMapException, so
			        // later directories are not tried.
			        while((i<unziDirs.length)&&(!unzipped)) {
			            try{
							logger.info("Trying to unzip file in: " + unziDirs[i]);
				            result = unzip(zipReadingStream, unziDirs[i], entryName);
				            unzipped = true;
							i++;
			            }catch(IOException ioEx){
							logger.error("I/O Problems unzipping file:" + file.getName()+ ". Continue with next device.");
				            removeCorruptMap(unziDirs[i], entryName);
			                throw new PromoUnzipMapException(ioEx);
			            }
			        }		        
			        if (unzipped) return result;
			    }
				else{
			        // Reached only when the directory list splits to nothing, for example ",".
			        logger.error("Error extracting map file. No device especified. Please especified one.");
			        return result;
			    }
			    
			    
			    //No se uncompresed el archivo, vamos a ver si ya esta deszipeado
			    logger.info("Couldn't uncompressed file. Getting unzipped file from:" + defaultWorkDir);
			    
			    String canonicalPath = file.getPath();
			    String directory = canonicalPath.substring(0, canonicalPath.indexOf(file.getName()));
			   
			    result = entryFile(directory, entryName);
			    if (result.exists()) return result;  
			    
			    logger.info("Couldn't get unzipped file from:" + directory + ". Uncompressing file there.");
				 			    
	            try{
	                result = unzip(zipReadingStream, directory, entryName);
	                return result;
	            }catch(IOException ioEx){
					logger.error("I/O Problems unzipping file:" + file.getPath());	                
	            }
			    return null;
			}
			logger.error("Error extracting map file. Couldn't get entry file");
			return result;
		} catch (ZipException ex){
			logger.error("Problems unzipping file:" + file.getPath(), ex);
			return result;
		} catch (IOException ex){
			logger.error("I/O Problems unzipping file:" + file.getPath(), ex);
			return result;
		} finally {
			if (zipReadingStream != null) {
				try {
					zipReadingStream.close();
				} catch (IOException ex) {
					logger.debug(ex);
				}
			}
		}
}

    /**
     * Removes the oldest numbered map files from each unzip directory,
     * keeping at most maxNumberOfOldMapFiles files.
     */
    public void removeOldestUnzipMaps() {
        if (null != maxNumberOfOldMapFiles && null != this.defaultUnZipDir && maxNumberOfOldMapFiles.intValue() > 0){
            String [] unziDirs = defaultUnZipDir.split(",");
      
            if(unziDirs.length>0)   
                for (int i=0; i< unziDirs.length; i++){
                    File unzipDir = new File (unziDirs[i]);
                    String[] filesList = unzipDir.list();
                    // For example, 7 files with a limit of 5 gives 2 files to delete from this
                    // directory.
                    int quantityToDelete = filesList.length - maxNumberOfOldMapFiles.intValue();
                    if(quantityToDelete > 0){
                        Map numberOfFilesMap  = new HashMap();
                        List orderedList  = new ArrayList();
                                
                        for(int j = 0; j<filesList.length; j++){
                            // The numeric part is the text before the first dot, so "123.xml"
                            // gives 123. Names without a numeric prefix are logged and never
                            // deleted.
                            String numberString = filesList[j].split("\\.")[0];
                            try{
                                Integer  number = new Integer(numberString);
                                numberOfFilesMap.put(number, filesList[j]);
                                orderedList.add(number);
                            } catch (NumberFormatException e){
                                logger.error("Problems deleting file " + filesList[j] + " This hasn`t a number name" );
                            }
                        }
                        // Sorted as Integers, so 9, 10 and 100 are ordered numerically rather than
                        // as text; the smallest numbers are deleted first.
                        Collections.sort(orderedList);
                        
                        for (int k=0; k<quantityToDelete && k<orderedList.size(); k++){                            
                            Integer minNumber = (Integer)orderedList.get(k);
                            String fileToDelete  = (String)numberOfFilesMap.get(minNumber);
                            File file = new File(unzipDir, fileToDelete);
                            if (file.exists()){
                                file.delete();
                            }   
                        }
                        
                    }
                    
                }
        }
        
    }

    /**
     * @param dirName
     * @param entryName
     */
    private void removeCorruptMap(String dirName, String entryName) {
        File mapFile;
        try {
            // Deletes the partial output of a failed extraction. A name that entryFile rejects is
            // ignored.
            mapFile = entryFile(dirName, entryName);
        } catch (IOException ex) {
            return;
        }
        if (mapFile.exists()){
            mapFile.delete();
        }
        
    }
    
    /**
     *  Remove the last map if MaxNumberOfOldMapFiles is not zero
     */
    public void removeMapIfMaxNumberOfMapNotZero(String  fileName){
        if (null != maxNumberOfOldMapFiles && null != defaultUnZipDir && maxNumberOfOldMapFiles.intValue() > 0){
            File mapFileName = new File (fileName);
            String [] unziDirs = defaultUnZipDir.split(",");
      
            if(unziDirs.length>0)   
                for (int i=0; i< unziDirs.length; i++){
                    // The name is cut at the first dot and ".xml" is appended. For example,
                    // "123.zip" targets "123.xml" in every unzip directory.
                    String fileNameWithoutExtention = mapFileName.getName().split("\\.")[0];
                    File unzippedFileName = new File (new File(unziDirs[i]),fileNameWithoutExtention + ".xml");
                    if (unzippedFileName.exists()){
                        unzippedFileName.delete();
                    }
                    
                }
                
        }
        
    }

    
    /**
     * @param zipReadingStream
     * @param dir
     * @param entryName
     * @throws IOException
     */
    private File unzip(ZipInputStream zipReadingStream, String dir, String entryName) throws IOException {
        // Reads the current entry of the stream until read returns -1, which ZipInputStream
        // returns at the end of that entry.
        byte[] b = new byte[BUFFER];
        
        File newDir = new File (dir);
        if (!newDir.exists()){
            // mkdir creates only the last directory level, so its parent must already exist.
            newDir.mkdir();
        }
        File dest = entryFile(dir, entryName);
            
        FileOutputStream fileStream = new FileOutputStream(dest);
        BufferedOutputStream bufferStream = new BufferedOutputStream(fileStream, BUFFER);
        int bytesRead = 0;
        try {
			while ((bytesRead = zipReadingStream.read(b, 0, BUFFER)) != -1) {
				bufferStream.write(b, 0, bytesRead);
			}
			bufferStream.flush();        	
        } catch(IOException ex) {
        	throw ex;
        } finally {
        	// Closing in finally releases the output file even when a write fails, so the caller
        	// can delete the partial file.
        	bufferStream.close();
        }
        return dest;
    }

    /**
     * Resolves a zip entry name inside the given directory, rejecting names
     * that would point outside of it.
     */
    private File entryFile(String dir, String entryName) throws IOException {
        // Both paths are canonicalized so ".." segments and links are resolved before comparing.
        File dest = new File(new File(dir), entryName);
        String basePath = new File(new File(dir), ".").getCanonicalPath();
        String destPath = dest.getCanonicalPath();
        // The separator is appended so that a sibling such as "/maps2" does not match the base
        // "/maps". An entry "../x.xml" under "/maps" resolves to "/x.xml" and is rejected.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!destPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return dest;
    }

    /**
     * Creates a new instance of PromoEngine with the specified xml file
     * @param mapFile the file containing the engine xml.
     * @return A new instance of PromoEngine or null if the engine
     * couldn't be initialized
     */
    public PromoEngine loadFile(File mapFile) {
        // The file is used as given, with no work directory resolution, extraction or validation.
        // Returns null on failure, like readMap.
        String fileName = mapFile.getName();
        
        logger.info("Loading map file: " + mapFile);
	        
	    PromoEngine engine = new PromoEngine();
        engine.setPromoEngineFileName(mapFile.getPath());
        engine.setPromoEngineRulesFileName(mapRulesFileName);
        engine.setDefinitionsManager(this.definitionsManager);
        
        try {
            logger.info("Initializing promoengine:" + fileName);        	
            engine.initialize();
            logger.info("Loading finished OK for promoengine:" + fileName);
            return engine;
        } catch (PromoException ex){
            logger.error(ex.getMessage() + ". File: " + fileName);
            logger.debug(ex);
            return null;
        } catch (Exception ex){
            logger.error("Unknown error reading promoengine: " + fileName + ". Cause: " + ex.getMessage());
            logger.debug(ex);
            return null;
        }
    }
	
	
    /**
     * @return the mapRulesFileName
     */
    public String getMapRulesFileName() {
        return this.mapRulesFileName;
    }

    /**
     * @param maprules the mapRulesFileName to set
     */
    public void setMapRulesFileName(String maprules) {
        this.mapRulesFileName = maprules;
    }

    /**
     * @return the defaultWorkDir
     */
    public String getDefaultWorkDir() {
        return this.defaultWorkDir;
    }

    /**
     * @param defaultWorkDir the defaultWorkDir to set
     */
    public void setDefaultWorkDir(String defaultWorkDir) {
        this.defaultWorkDir = defaultWorkDir;
    }

    /**
     * @return the engineParser
     */
    public PromoEngineParser getEngineParser() {
        return this.engineParser;
    }

    /**
     * @param engineParser the engineParser to set
     */
    public void setEngineParser(PromoEngineParser engineParser) {
        this.engineParser = engineParser;
    }

    /**
     * @return the definitionsManager
     */
    public DefinitionsManager getDefinitionsManager() {
        return this.definitionsManager;
    }

    /**
     * @param definitionsManager the definitionsManager to set
     */
    public void setDefinitionsManager(DefinitionsManager definitionsManager) {
        this.definitionsManager = definitionsManager;
    }

    /**
     * @return the defaultUnZipDir
     */
    public String getDefaultUnZipDir() {
        return this.defaultUnZipDir;
    }

    /**
     * @param defaultUnZipDir the defaultUnZipDir to set
     */
    public void setDefaultUnZipDir(String defaultUnZipDir) {
        this.defaultUnZipDir = defaultUnZipDir;
    }

    
    /**
     * @return the zipExtension
     */
    public String getZipExtension() {
        return this.zipExtension;
    }

    /**
     * @param zipExtension the zipExtension to set
     */
    public void setZipExtension(String zipExtension) {
        this.zipExtension = zipExtension;
    }

    /**
     * @return the maxNumberOfOldMapFiles
     */
    public Integer getMaxNumberOfOldMapFiles() {
        return this.maxNumberOfOldMapFiles;
    }

    /**
     * @param maxNumberOfOldMapFiles the maxNumberOfOldMapFiles to set
     */
    public void setMaxNumberOfOldMapFiles(Integer maxNumberOfOldMapFiles) {
        this.maxNumberOfOldMapFiles = maxNumberOfOldMapFiles;
    }


}
