/*
 * Holds a list of rows in a package-private field with no accessors.
 */
package com.norvimex.promo.engine.tables;

import java.util.ArrayList;

public class Table {

	ArrayList rows;

}
