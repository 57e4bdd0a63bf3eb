/*
 * Loads a promotion map file into a configuration, builds the promotion set, a lists snapshot and
 * the evaluation algorithm from it, and then delegates each session evaluation to that algorithm.
 * Callers set the map and rules file names and the definitions manager, then call initialize; it
 * reads the configuration, creates the logger, wires the engine, and finally reads the header
 * values: map version, start and end dates, validity and suggest. Promotions and the algorithm
 * receive this engine and read shared state such as the logger, conditions and lists back through
 * its getters.
 */
package com.norvimex.promo.engine;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.common.configuration.ConfigurationException;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.promo.engine.config.ConfigurationFeatures;
import com.norvimex.promo.engine.config.PromoEngineCollectionHashMap;
import com.norvimex.promo.engine.deploy.loader.DefinitionsManager;
import com.norvimex.promo.engine.evaluation.OptionsUtil;
import com.norvimex.promo.engine.promotion.config.AlgorithmCreator;
import com.norvimex.promo.engine.session.IPromoEngine;
import com.norvimex.promo.engine.session.PromoSession;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.exception.PromoException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PromoEngine implements IPromoEngine {
	private Date startDate = null;
	private Date endDate = null;
	private int validity = 0;
	protected Configuration	configuration = null;
	protected Condition	condition = null;
	private Condition	definitionsCondition = null;
	protected Logger logger	= null;
	private Condition promotionsCondition = null;
	private EvaluationAlgorithm	evaluationAlgorithm	= null;
	protected String promoEngineFileName = null;
	protected String promoEngineRulesFileName = null;
	private String suggest  = null;

	private Properties properties = new Properties();
	private long mapVersion = 0;
	private DefinitionsManager definitionsManager = null;
	
	private Map lists ;
	
	/**
	 * Must run after readConfiguration and createLogger: it reads configuration, logs before its
	 * own createLogger call, and dereferences definitionsManager, so setDefinitionsManager has to
	 * be called first or initialize fails.
	 */
	private void initializeEngine() throws PromoException, ConfigurationException, IllegalAccessException, FileNotFoundException, IOException, NotFoundException, NotValidException {

		OptionsUtil.initialize();

		// Replaces the root condition set by readConfiguration with one rooted at /PromoEngine,
		// against which the promotions condition and the algorithm lookup below are resolved.
		condition = configuration.createCondition("/PromoEngine");
        definitionsCondition = this.definitionsManager.getDefinitionsCondition();
        
        logger.info("PromoEngine::initializeEngine() - Creating PromotionSet...");
        
		promotionsCondition = configuration.createCondition(condition, "promotions" );
		this.createLogger();
		// The set needs this engine before build, since each promotion is initialized with it and
		// build logs through its logger.
		PromotionSet promotionSet = new PromotionSet(promotionsCondition);
		promotionSet.setPromoEngine(this);
		promotionSet.build();
		logger.info("PromoEngine::Descriptors file loaded.");
		
		
		//Procesando listas
		logger.info("PromoEngine::initializeEngine() - Creating ListsSet...");
		// The engine keeps a clone of the shared lists map rather than the shared instance itself.
		// The shared map is then emptied, so that the next map read holds only its own lists.
		lists = (Map)ListsSingleton.getListsMap().clone();	
		ListsSingleton.getListsMap().clear();
		logger.info("PromoEngine::Lists loaded.");
		
		//Accediendo al algoritmo
		AlgorithmCreator algorithmCreator = (AlgorithmCreator)condition.findParameterCollection("@id=evaluation-algorithm");
    	// The configured creator receives the whole promotion set plus the engine and definitions
    	// conditions; a null result aborts initialization.
    	evaluationAlgorithm = (EvaluationAlgorithm)algorithmCreator.create(promotionSet, condition, this.definitionsCondition);
		if (evaluationAlgorithm == null) {
			logger.info("PromoEngine::initializeEngine Cannot get the evaluation algorithm.");
			throw new PromoException("PromoEngine::initializeEngine Cannot get the evaluation algorithm.");
		}
		evaluationAlgorithm.setPromoEngine(this);

	}

	/**
	 * Any failure in any step, including number or date parsing, is wrapped in one PromoException
	 * whose message carries the cause's message.
	 */
	public void initialize() throws PromoException {
		try {
			readConfiguration();
			this.createLogger();

			logger.info("Promoengine configuration loaded, initializing...");
			initializeEngine();
			
			logger.info("Promoengine initialized, loading header...");
			//Cargando numero de mapa del header

			mapVersion = Long.parseLong(((PromoEngineCollectionHashMap)getConfiguration().getParameterCollection()).getMapVersion());

			//Cargando validity del header
			DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			this.startDate = formatter.parse(((PromoEngineCollectionHashMap)getConfiguration().getParameterCollection()).getStartDate());
			this.endDate = formatter.parse(((PromoEngineCollectionHashMap)getConfiguration().getParameterCollection()).getEndDate());
			
			String vl = ((PromoEngineCollectionHashMap)getConfiguration().getParameterCollection()).getValidityAfterVoid();
			// An absent or empty validity leaves the field at 0; any other text must parse as an
			// int.
			if (vl != null && !vl.equals("")){
				this.validity = Integer.parseInt(vl);
			}
			
			String suggest = ((PromoEngineCollectionHashMap)getConfiguration().getParameterCollection()).getSuggest();
			this.suggest = suggest;
			
			logger.info("RS PromoEngine successfully started.");

		} catch ( Exception err ) {
			throw new PromoException ("Error initializing PromoEngine. Cause: " + err.getMessage(), err);
		}
	}

	/**
	 * Needs promoEngineFileName and promoEngineRulesFileName set beforehand. Only a
	 * MalformedURLException keeps its cause; a missing file and every other failure are rethrown
	 * as a ConfigurationException with a generic message.
	 */
	protected void readConfiguration() throws ConfigurationException {
		ResourceConfigurationManager resourceManager = new ResourceConfigurationManager();

		URL engineUrl = null;
		try {
			File theMap = new File(promoEngineFileName);
			if (!theMap.exists()) {
				throw new ConfigurationException("Error reading map file.");
			}
			engineUrl = FileUtilities.toURL(theMap);
		} catch (MalformedURLException e) {
			throw new ConfigurationException(e);
		} catch (Exception e) {
			throw new ConfigurationException("Error reading map file");
		}

		// Read the configuration from the map file
		configuration = resourceManager.readConfigurationFor(new ConfigurationFeatures(), engineUrl, promoEngineRulesFileName);

		// Starts from a root condition; initializeEngine later narrows it to /PromoEngine.
		condition = configuration.createCondition();
	}

	private void createLogger() throws ConfigurationException {
		logger = Logger.getLogger("Promo.PromoEngine");
	}

	/**
	 * Requires a completed initialize. An EvaluationException from the algorithm passes through
	 * unchanged; any other exception is logged and wrapped in a new EvaluationException that keeps
	 * it as the cause.
	 */
	public ArrayList evaluate(PromoSession session) throws EvaluationException {
		try {
			ArrayList result = null;
			if (logger.isDebugEnabled()) {
				logger.debug("PromoEngine::evaluate() - Evaluating...");
			}
			result = evaluationAlgorithm.evaluate(session);
			if (logger.isDebugEnabled()) {
				logger.debug("PromoEngine::evaluate() - Evaluation succesful");
			}
			return result;
		} catch(EvaluationException ae){
			throw ae;
		} catch(Exception e){
			String msg = "Unknown exception during evaluation. See next evaluation exception for more details.";
			logger.error(msg);
			throw new EvaluationException(msg, e);
		}
	}

	public Condition getCondition() {
		return condition;
	}

	public Logger getLogger() {
		return logger;
	}

	public Condition getPromotionsCondition() {
		return promotionsCondition;
	}

	/**
	 * Builds a fresh promos condition under the promotions condition on every call, so initialize
	 * must have set promotionsCondition first.
	 */
	public Condition getPromosCondition() {
		return configuration.createCondition(promotionsCondition, "promos");
	}
	
	public Configuration getConfiguration() {
		return configuration;
	}

	public String getDescriptor(String key) {
		return properties.getProperty(key);
	}

	public void setPromoEngineFileName(String fn) {
		promoEngineFileName = fn;
	}

	public void setPromoEngineRulesFileName(String fn) {
		promoEngineRulesFileName = fn;
	}

	public Condition getDefinitionsCondition() {
		return definitionsCondition;
	}

	public long getMapVersion() {
		return mapVersion;
	}

	public void setMapVersion(long mapVersion) {
		this.mapVersion = mapVersion;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public int getValidity() {
		return validity;
	}

	public void setDefinitionsCondition(Condition condition) {
		this.definitionsCondition = condition;
	}

	public void setDefinitionsManager(DefinitionsManager manager) {
		this.definitionsManager = manager;
	}

	public DefinitionsManager getDefinitionsManager() {
		return this.definitionsManager;
	}

	public String getSuggest() {
		return suggest;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}

	/**
	 * Null until initializeEngine has taken its snapshot.
	 */
	public Map getLists() {
		return lists;
	}
}
