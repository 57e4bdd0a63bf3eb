package com.norvimex.promo.engine.elementsets;

import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.session.IPromoEngine;
import com.norvimex.promo.engine.session.IPromoWorkData;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.exception.PromoException;

import java.util.List;

/**
 * Ticket Set. Such sets are not Promotion Sets but represent item sets in the
 * ticket. They can be filtered, split, etc.
 */
public interface TicketSet
{
    /**
     * Retorna la lista interna de elementos del set
     * 
     * @return la lista interna de elementos del set
     * 
     * @throws EvaluationException
     */
    public List getElements() throws EvaluationException;

    /**
     * Retorna proximo elemento.
     * 
     * @return Proximo elemento inicializado o null si no quedan elementos
     * 
     * @throws ConfigurationException Si ocurre un error de configuración.
     * @throws PromoException Si ocurre un error al computar el siguiente elemento.
     */
    public TransactionElement next() throws ConfigurationException, PromoException;

    /**
     * Indica si el elemento en cuestion contiene el elemento de la tabla .
     * 
     * @param _element Elemento, si pertenece al conjunto
     * 
     * @return
     * 
     * @throws ConfigurationException
     * @throws PromoException
     */
    public Boolean includes(TransactionElement _element) throws ConfigurationException,
        PromoException;

    /**
     * Indica si hay más elementos.
     * 
     * @return true si hay más elementos,false en otro caso
     * 
     * @throws ConfigurationException Si ocurre un error de configuración.
     * @throws PromoException Si ocurre un error al computar si hay más elementos ó si
     *             ocurre un error de configuración.
     */
    public boolean hasNext() throws ConfigurationException, PromoException;

    /**
     * Resetea el iterador de forma tal que el próximo elemento recuperado con el método
     * next sea el primero del conjunto.
     */
    public void reset();

    /**
     * Indica que a los ConditionSet involucrados en esta se les debe generar su lista de
     * matcheos antes de correrse las conditions o el consume de las mismas.
     * 
     * @throws PromoException
     */
    public void setToGenerateRawLists() throws PromoException;

    /**
     * Indica si el ConditionSet a sido seteado para que genere su lista de matcheos.
     * 
     * @return True si fue seteado o false en otro caso.
     */
    public boolean isSettedToGenerateRawLists();

    /**
     * Engine reference the set works with. SimpleSetFactory sets it on every new set right after
     * creating it.
     */
    public void setPromoEngine(IPromoEngine promoEngine);

    /**
     * Work data the set draws its elements from. Factories set it before handing the set out.
     */
    public void setTicketData(IPromoWorkData _pwd);

    /**
     * Return the parentSet attribute.
     * 
     * @return parentSet.
     */
    public TicketSet getParentSet();

    /**
     * Set the parentSet attribute.
     * 
     * @param parentSet The parentSet to set.
     */
    public void setParentSet(TicketSet parentSet);

    /**
     * Type identifier of this set.
     */
    public String getSetType();

    /**
     * Changing the type may be rejected with PromoException.
     */
    public void setSetType(String type) throws PromoException;
}
