/*
 * Keeps a private working copy of a session's input data, a map from sequence type to
 * ElementCollection, so that suggestion processing can work on part of it. Each copy method
 * replaces privateInputData with a fresh map. Each new collection takes its structure from the
 * original through setCollectionStructure and then gets only the chosen DynaBean elements through
 * add. The two copyPrivateInputData variants fill the current instance.
 * createLineByLinePrivateInputData builds one new instance per element across all of the session's
 * sequences and sets the session on each. resultData is a separate map that callers reach through
 * getResultData.
 */
package com.norvimex.promo.engine.suggestion.session;

import com.norvimex.promo.engine.session.ElementCollection;
import com.norvimex.promo.engine.session.IPromoWorkData;
import com.norvimex.promo.engine.session.PromoSession;
import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.log4j.Logger;

public class SuggestionWorkData implements IPromoWorkData {

      /**
       * Used here only to log a failure just before it is wrapped in a PromoException.
       */
      private static Logger logger = Logger.getLogger(SuggestionWorkData.class);

      private PromoSession session;
      protected Map resultData = new HashMap();
      /**
       * Each copy method replaces this map rather than clearing it, so a reference obtained
       * earlier from getPrivateInputData keeps the old contents.
       */
      protected HashMap privateInputData = new HashMap();

      public Map getResultData() {
            return resultData;
      }

      public PromoSession getSession() {
            return session;
      }

      public void setSession(PromoSession newVal) {
            session = newVal;
      }

      private void setResultData(Map newVal) {
            resultData = newVal;
      }

      /**
       * @return the privateInputData
       */
      public HashMap getPrivateInputData() {
            // Returns the live map; createLineByLinePrivateInputData writes each new context's
            // data through this getter.
            return privateInputData;
      }


      /**
       * Copies the input data, keeping only the message with the given
       * sequence number inside the given sequence type.
       *
       * @throws PromoException
       */
      public void copyPrivateInputData(String seq, String seqType, HashMap inputDataHashMap) throws PromoException {

            // Every input key still appears in the result, but only the seqType key can end up
            // with an element. For example, input {A:[a1,a2], B:[b1]} with seqType "B" gives A an
            // empty collection and gives B b1 only if b1's seq matches.
            this.privateInputData = new HashMap();
            Map.Entry entry;
            ElementCollection originalElementCollection;
            ElementCollection newElementCollection;
            DynaBean elementDynaBean;

            // For each Sequence's EC
            Iterator iter = inputDataHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                  entry = (Map.Entry) iter.next();
                  newElementCollection = new ElementCollection();
                  originalElementCollection = (ElementCollection) entry.getValue();

                  newElementCollection.setCollectionStructure(originalElementCollection);

                  // For desired sequence type
                  if (seqType.equals(entry.getKey())) {
                        // Find desired input message inside Sequence type
                        Iterator listIterator = originalElementCollection.getElements().iterator();
                        while (listIterator.hasNext()) {
                              elementDynaBean = (DynaBean) listIterator.next();

                              try {
                                    // The bean's "seq" value must be equal to the seq string, so a
                                    // value of another type never matches. A missing property or a
                                    // null value throws, and that is wrapped below.
                                    if (elementDynaBean.get("seq").equals(seq)) {
                                          newElementCollection.add(elementDynaBean, null);
                                          // Only the first matching element is kept, even if later
                                          // elements share the same seq.
                                          break;
                                    }
                              } catch (Exception _exception) {
                                    logger.error(_exception);
                                    // Throwing ends the copy part-way, so privateInputData holds
                                    // only the sequences finished before the failure.
                                    throw new PromoException(_exception);
                              }
                        }
                  }

                  // Add sequence to new HashMap
                  privateInputData.put(entry.getKey(), newElementCollection);
            }
      }

      /**
       * Copies every element of every sequence under the same keys, keeping each collection's
       * structure.
       */
      public void copyPrivateInputData(HashMap inputDataHashMap) throws PromoException {

            // For every sequence we create a new ElementCollection
            this.privateInputData = new HashMap();
            Map.Entry inputDataEntry;
            ElementCollection originalElementCollection;
            ElementCollection newElementCollection;
            DynaBean elementDynaBean;

            Iterator iterator = inputDataHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                  inputDataEntry = (Map.Entry) iterator.next();
                  originalElementCollection = (ElementCollection) inputDataEntry.getValue();
                  newElementCollection = new ElementCollection();

                  newElementCollection.setCollectionStructure(originalElementCollection);

                  Iterator listIterator = originalElementCollection.getElements().iterator();
                  while (listIterator.hasNext()) {
                        elementDynaBean = (DynaBean) listIterator.next();

                        try {
                              newElementCollection.add(elementDynaBean, null);
                        } catch (Exception _exception) {
                              logger.error(_exception);
                              // As in the filtered copy, a failure leaves privateInputData partly
                              // filled.
                              throw new PromoException(_exception);
                        }
                  }
                  privateInputData.put(inputDataEntry.getKey(), newElementCollection);
            }
      }


      // Create a new data context for every message
      // Every context has a message, all of them are transactions of any of the
      // Sequences of the InputData
      public static List createLineByLinePrivateInputData(PromoSession session) throws PromoException {
            // For session input {A:[a1,a2], B:[b1]} this yields three contexts, holding {A:[a1]},
            // {A:[a2]} and {B:[b1]}. Unlike the copy methods, each context's map holds only the
            // key of its own element.
            List contexts = new ArrayList();
            Map.Entry inputDataEntry;
            ElementCollection originalElementCollection;
            ElementCollection newElementCollection;
            DynaBean elementDynaBean;

            Iterator iterator = session.getInputData().entrySet().iterator();
            while (iterator.hasNext()) {
                  inputDataEntry = (Map.Entry) iterator.next();

                  // For each Sequence's EC
                  originalElementCollection = (ElementCollection) inputDataEntry.getValue();

                  // For each of the message transactions inside the Sequence we add the message to a new data context
                  Iterator listIterator = originalElementCollection.getElements().iterator();

                  // For every line we create a new context
                  while (listIterator.hasNext()) {
                        SuggestionWorkData context = new SuggestionWorkData();
                        context.setSession(session);

                        // Create a data class (ElementCollection)
                        newElementCollection = new ElementCollection();
                        // The structure is set before the element is added, matching the order
                        // used in both copy methods.
                        newElementCollection.setCollectionStructure(originalElementCollection);

                        elementDynaBean = (DynaBean) listIterator.next();

                        try {
                              newElementCollection.add(elementDynaBean, null);

                        } catch (Exception _exception) {
                              logger.error(_exception);
                              throw new PromoException(_exception);
                        }

                        // Add sequence to new HashMap
                        context.getPrivateInputData().put(inputDataEntry.getKey(), newElementCollection);

                        // Contexts follow the iteration order of the session's input map and,
                        // within one sequence, the element order. Empty input returns an empty
                        // list.
                        contexts.add(context);
                  }
            }

            return contexts;
      }
}
