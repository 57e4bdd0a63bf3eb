package com.norvimex.promo.engine.evaluation;

import com.norvimex.promo.engine.session.config.FieldParameter;

import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

/**
 * All state is static and shared by every evaluator that is built.
 */
public class OptionsUtil {

	private static int optionsGroup = 0;
	
	/**
	 * Null until initialize() runs; adding groups or options before that throws
	 * NullPointerException.
	 */
	private static Map options;
	
	/**
	 * Not cleared by initialize(), so once set it stays true.
	 */
	private static boolean optionGroupFielAdded = false;
	
	/**
	 * Used to initialized the util on the promotion set load.
	 */
	public static void initialize(){
		optionsGroup = 0;
		options = new HashedMap();
	}
	
	/**
	 * Add a new option group and increase the group counter.
	 * @return Integer representation of the option group count 
	 */
	public static Integer addOptionGroup() {
		// Group numbers start at 1 after each initialize().
		optionsGroup++;
		Integer og = new Integer(optionsGroup);
		// Each group's option counter starts at 0, so its first option is 1.
		options.put(og, new Integer(0));
		return og;
	}
	
	/**
	 * Add an option to an especific group
	 * @param optionGroup
	 * @return Integer representation of the option accorded to de group
	 */
	public static Integer addOptionToOptionGroup(Integer optionGroup){
		// The group must come from addOptionGroup(); an unknown group gives null and throws here.
		int option = ((Integer)options.get(optionGroup)).intValue();
		// Pre-increment stores and returns the same value, e.g. a counter of 2 becomes 3 and 3 is
		// returned.
		options.put(optionGroup, new Integer(++option));
		return new Integer(option);
	}
	
	/**
	 * Return an int indicating de option groups added
	 * @return int 
	 */
	public static int getOptionsGroup() {
		return optionsGroup;
	}
	
	/**
	 * Create an special field parameter to add de option group data to the workData objects.
	 * Marks de object flag for the creation of the fild parameter in the configuration
	 * @return FieldParameter that represents the option group fild
	 */
	public static FieldParameter createOptionGroupsFieldParameter(){
		FieldParameter fieldParameter = new FieldParameter(); 
		fieldParameter.setType("java.util.HashMap");
		fieldParameter.setName("optionGroups");
		
		optionGroupFielAdded = true;
		
		return fieldParameter;
	}
	
	/**
	 * @return boolean flag for de optionGroup special fild added to the workData object
	 */
	public static boolean isOptionGroupFielAdded() {
		return optionGroupFielAdded;
	}
	
}
