package com.norvimex.promo.engine.deploy.loader;

import com.norvimex.fwk.util.io.FileUtilities;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * This class works in conjunction with PromoEngineFileReader, providing
 * an easy way to save a promo engine file into a previously configured directory
 */
public final class PromoEngineFileWriter {
	
	/**
	 * Relative names in writeMap resolve against this directory. A relative directory is taken
	 * from the framework path at initialize.
	 */
	private String defaultWorkDir = "";
	private static Logger logger = Logger.getLogger("Promo.PromoEngineFileWriter");
	
	/**
	 * Creates the necessary work directory for this class
	 */
	public void initialize() {
		// Any failure here ends the process with exit status 1.
		try {
			// Verificar existencia del directorio de lectura. Verifico bien para que pueda ser una
			// ruta relativa como absoluta.
			File defaultWorkFile = FileUtilities.getFrameworkRelativePath(defaultWorkDir);
			defaultWorkDir = defaultWorkFile.getPath();
			logger.debug("Work directory to write: " + defaultWorkDir);
			if (!defaultWorkFile.exists()) {
				if (!defaultWorkFile.mkdirs()) {
					throw new IOException("Could not create work directory: " + defaultWorkFile);
				}
			}
		} catch(Exception ex) {
			logger.fatal("Error initializing PromoEngineFileWriter. Specific error is: ", ex);
			System.exit(1);
		}   
	}
	
	/**
	 * Writes de specified file to local disk performing a file copy
	 * @param fileName the name of the file containing the engine xml.
	 * @param mapFile the file containing the map to be writen
	 * @return true if the map was successfully written.
	 */
	public boolean writeMap(String fileName, File mapFile){
		logger.info("Writing map:" + fileName);	
		try	{
			File localFile = new File(fileName);
			if (!localFile.isAbsolute()){
				// Names are resolved the same way PromoEngineFileReader resolves them, relative to
				// the work directory unless absolute.
				localFile = new File(defaultWorkDir, fileName);
			}
			FileUtilities.copyFile(mapFile, localFile);
			logger.info("Writing finished OK for local map file:" + fileName);
			return true;
		} catch (IOException ex){
			logger.error("I/O error writing local map file: " + fileName + ". Cause: " + ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * Returns the directory where the work files are stored
	 */
	public String getDefaultWorkDir() {
		return defaultWorkDir;
	}
	
	/**
	 * Sets the directory where the work files are stored
	 */
	public void setDefaultWorkDir(String defaultWorkDir) {
		this.defaultWorkDir = defaultWorkDir;
	}
}
