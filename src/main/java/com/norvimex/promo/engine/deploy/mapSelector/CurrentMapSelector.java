/*
 * Declares the one operation by which an implementation refreshes its current map choice.
 */
package com.norvimex.promo.engine.deploy.mapSelector;

public interface CurrentMapSelector
{
    void checkCurrentMap();
}
