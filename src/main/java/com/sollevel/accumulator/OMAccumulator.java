package com.sollevel.accumulator;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a dictionary that contains either keyed value store (OMLeafAccumulator) or another dictionary (OMAccumulator)
 *
 */
public class OMAccumulator extends AbstractAccumulator {

    private String mName;
    /**
     * Children in insertion order. This class only appends to or sets in this list, so positions
     * never shift and the indices in mIndexMap stay valid. It is also the lock guarding both
     * structures.
     */
    private List<AbstractAccumulator> mListOfAccumulators;

    // array to store the positions of the objects with the same name.
    private Map<String, List<Integer>> mIndexMap = new HashMap<String, List<Integer>>();


    public OMAccumulator(String name) {
        mName = name;
        mListOfAccumulators = new ArrayList<AbstractAccumulator>();
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     *
     * @return list of Accumulators
     */
    public List<AbstractAccumulator> getList() {
        return mListOfAccumulators;
    }

    /**
     * Adds an accumulator
     *
     * @param omAccumulator
     */
    public void addAccumulator(OMAccumulator omAccumulator) {
        addAbstractAccumulator(omAccumulator);
    }

    /**
     * Adds a leaf accumulator
     *
     * @param omLeafAccumulator
     */
    public void addLeafAccumulator(OMLeafAccumulator omLeafAccumulator) {
        addAbstractAccumulator(omLeafAccumulator);
    }

    /**
     * Updates a leaf accumulator
     *
     * @param omLeafAccumulator
     */
    public void updateLeafAccumulator(OMLeafAccumulator omLeafAccumulator) {
        // remove the existing accumulator
        removeAccumulator(omLeafAccumulator.getName());

        // Add the updated key value pair to the list of accumulator
        addAbstractAccumulator(omLeafAccumulator);
    }

    /**
     * Records the position the child is about to take (the current size) under its name, then
     * appends. Duplicate names are kept, not replaced: adding a, b, a gives a -> [0, 2], b -> [1].
     */
    private void addAbstractAccumulator(AbstractAccumulator abstractAccumulator) {
        synchronized (mListOfAccumulators) {

            // Add the name of the Accumulator and index in the listOFAccumulator to the map.
            if (mIndexMap.containsKey(abstractAccumulator.getName())) {
                // size() is 0 here as well, so both branches record the same position.
                if (mListOfAccumulators.size() == 0) {
                    mIndexMap.get(abstractAccumulator.getName()).add(0);
                } else {
                    mIndexMap.get(abstractAccumulator.getName()).add(mListOfAccumulators.size());
                }
                mListOfAccumulators.add(abstractAccumulator);
            } else {
                List<Integer> indexList = new ArrayList<Integer>();
                indexList.add(mListOfAccumulators.size());
                mIndexMap.put(abstractAccumulator.getName(), indexList);
                mListOfAccumulators.add(abstractAccumulator);
            }
        }
    }

    /**
     * Check whether child accumulator is of type OMAccumulator.
     *
     * @param accumulatorName
     * @return
     */
    public boolean hasChildAccumulator(String accumulatorName) {
        synchronized (mListOfAccumulators) {
            // Leaves sharing the name are skipped; true as soon as one nested accumulator carries
            // it.
            List<Integer> indexList = mIndexMap.get(accumulatorName);
            if (indexList != null) {
                for (int index : indexList) {
                    if (mListOfAccumulators.get(index) instanceof OMAccumulator) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Gets the child accumulator with the given name
     *
     * @param accumulatorName
     * @return Child accumulator
     */
    public OMAccumulator getAccumulator(String accumulatorName) {
        synchronized (mListOfAccumulators) {
            // Returns the first nested accumulator under the name in insertion order; null if the
            // name is absent or only leaves carry it.
            List<Integer> indexList = mIndexMap.get(accumulatorName);
            if (indexList != null) {
                for (int index : indexList) {
                    if (mListOfAccumulators.get(index) instanceof OMAccumulator) {
                        return (OMAccumulator) mListOfAccumulators.get(index);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Gets all child accumulators with the given name
     *
     * @param accumulatorName
     * @return list of child accumulators, or null if none is found
     */
    @Nullable
    public List<OMAccumulator> getAllAccumulators(String accumulatorName) {
        synchronized (mListOfAccumulators) {
            // Leaves sharing the name are skipped. Null, not an empty list, when the name is
            // absent.
            List<Integer> indexList = mIndexMap.get(accumulatorName);
            if (indexList != null) {
                List<OMAccumulator> omAccumulators = new ArrayList<OMAccumulator>();
                for (int index : indexList) {
                    if (mListOfAccumulators.get(index) instanceof OMAccumulator) {
                        omAccumulators.add((OMAccumulator) mListOfAccumulators.get(index));
                    }
                }
                return omAccumulators;
            }
            return null;
        }
    }

    /**
     * Gets the leaf accumulator value with the given name Returns null if no accumulator
     * is found
     *
     * @param accumulatorName
     * @return
     */
    public String getValue(String accumulatorName) {
        synchronized (mListOfAccumulators) {
            // The first leaf under the name in insertion order wins; nested accumulators are
            // skipped.
            List<Integer> indexList = mIndexMap.get(accumulatorName);
            if (indexList != null) {
                for (int index : indexList) {
                    if (mListOfAccumulators.get(index) instanceof OMLeafAccumulator) {
                        OMLeafAccumulator leafAccum =
                                (OMLeafAccumulator) mListOfAccumulators.get(index);
                        return leafAccum.getValue();
                    }
                }
            }
            return null;
        }
    }


    /**
     * Removes accumulator with key
     *
     * @param accumulatorName
     */
    public void removeAccumulator(String accumulatorName) {
        synchronized (mListOfAccumulators) {
             // Only the name's index list is dropped; the children stay in the list so other
             // names' indices remain valid. Lookups by this name return null until it is added
             // again.
             mIndexMap.remove(accumulatorName);
        }
    }

    /**
     *  update existing accumulator with name and value
     *
     * @param accumulatorName
     */
    public void updateValue(String accumulatorName, String value) {
        synchronized (mListOfAccumulators) {
            // Replaces only the first leaf under the name, at the same position, so the index map
            // needs no change. Does nothing when the name is unknown or has no leaf.
            List<Integer> indexList = mIndexMap.get(accumulatorName);
            if (indexList != null) {
                for (int index : indexList) {
                    if (mListOfAccumulators.get(index) instanceof OMLeafAccumulator) {
                        // replace it
                        mListOfAccumulators.set(index, new OMLeafAccumulator(accumulatorName, value));
                        break;
                    }
                }
            }
        }
    }


    /**
     * Gets all the accumulator values with the given name
     *
     * @param accumulatorName
     * @return Returns list with values if found else returns null
     */
    @Nullable
    public List<String> getAllValues(String accumulatorName) {

        synchronized (mListOfAccumulators) {
            // Only leaves give values; nested accumulators sharing the name are skipped. Null
            // when the name is absent.
            List<Integer> indexList = mIndexMap.get(accumulatorName);
            if (indexList != null) {
                List<String> values = new ArrayList<String>();
                for (int index : indexList) {
                    if (mListOfAccumulators.get(index) instanceof OMLeafAccumulator) {
                        values.add(((OMLeafAccumulator) mListOfAccumulators.get(index)).getValue());
                    }
                }
                return values;
            }
            return null;
        }
    }

    /**
     * Return the string value representing the dictionary of key value pairs
     *
     * @return
     */
    @Override
    public String toString() {
        // Wraps the children under this accumulator's own name, e.g. {"name":{...}}. A
        // JSONException is logged, not thrown.
        JSONObject jsonObject = new JSONObject();
        synchronized (mListOfAccumulators) {
            try {
                jsonObject.put(mName, getJsonObject());
            } catch (JSONException e) {
                Log.e("OMAccumulator", e.getMessage());
            }
        }
        return jsonObject.toString();
    }

    /**
     * Called from toString while holding the lock on mListOfAccumulators; nested accumulators are
     * serialized by recursion. A name with several entries becomes one JSONArray in insertion
     * order: a=1, b=2, a=3 gives {"a":[1,3],"b":2}.
     */
    private JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            List<Integer> indicesProcessedList = new ArrayList<Integer>();
            for (AbstractAccumulator abstractAccumulator : mListOfAccumulators) {

                // Check if the accumulator has multiple values with the same name. If not, add it to JsonObject
                List<Integer> indexList = mIndexMap.get(abstractAccumulator.getName());
                // A removed child has no index entry and is left out.
                if (indexList == null) {
                    continue;
                }
                if (indexList.size() != 1) {
                    JSONArray jsonArray = new JSONArray();
                    String name = "";
                    for (int index : indexList) {
                        // check if the index is already processed
                        if (indicesProcessedList.contains(index)) {
                            continue;
                        }
                        AbstractAccumulator processAccum = mListOfAccumulators.get(index);
                        if (processAccum != null) {
                            // Add the name that is used as key for the JsonObject
                            name = processAccum.getName();
                            if (processAccum instanceof OMLeafAccumulator) {
                                jsonArray.put(getValue((OMLeafAccumulator) processAccum));
                            } else if (processAccum instanceof OMAccumulator) {
                                jsonArray.put(((OMAccumulator) processAccum).getJsonObject());
                            }
                        }
                        indicesProcessedList.add(index);
                    }
                    // Later entries of the same name find all their indices already processed and
                    // build an empty array; skipping it keeps it from replacing the array already
                    // put.
                    if (jsonArray.length() > 0) {
                        jsonObject.put(name, jsonArray);
                    }
                } else {
                    if (abstractAccumulator instanceof OMLeafAccumulator) {
                        jsonObject.put(abstractAccumulator.getName(), getValue((OMLeafAccumulator) abstractAccumulator));
                    } else if (abstractAccumulator instanceof OMAccumulator) {
                        jsonObject.put(abstractAccumulator.getName(), ((OMAccumulator) abstractAccumulator).getJsonObject());
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("OMAccumulator", e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Returns the object value of the OMLeafAccumulator
     *
     * @param omLeafAccumulator
     * @return
     */
    private Object getValue(OMLeafAccumulator omLeafAccumulator) {
        // Integers stay numeric in the JSON unless they hold the unset marker; other objects are
        // returned unchanged.
        if (omLeafAccumulator.getObjectValue() instanceof Integer) {
            // -999999999 marks an integer value that was not set
            if (omLeafAccumulator.getObjectValue().equals(-999999999)) {
                return omLeafAccumulator.getValue();
            } else {
                return omLeafAccumulator.getObjectValue();
            }
        } else {
            return omLeafAccumulator.getObjectValue();
        }
    }


    @Override
    public OMAccumulator clone() {

        synchronized (mListOfAccumulators) {
            // Deep copy: children are cloned and every index list is copied, so later adds on
            // either object leave the other untouched. Positions match because list order is kept.
            OMAccumulator accumulator = new OMAccumulator(mName);

            for (AbstractAccumulator absAccum : mListOfAccumulators) {
                accumulator.mListOfAccumulators.add(absAccum.clone());
            }

            for (Map.Entry<String, List<Integer>> entry : mIndexMap.entrySet()) {
                List<Integer> indexList = new ArrayList<>();
                for (Integer index : entry.getValue()) {
                    indexList.add(index);
                }
                accumulator.mIndexMap.put(entry.getKey(), indexList);
            }
            return accumulator;
        }
    }
}
