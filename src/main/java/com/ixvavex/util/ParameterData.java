/*
 * Wraps one parameter set's name-to-value map and keeps the caller's map by reference, so changes
 * are shared. Reads return "" for a null map, an absent name or a null value. Writes to a null map
 * are dropped, and getHashMap exposes the map within the package.
 */
package com.ixvavex.util;

import java.util.HashMap;

public final class ParameterData {
    private HashMap<String, String> mapData;   // parameter name / parameter value
    
    public ParameterData(HashMap<String, String> map) {
        mapData = map;
    }
    
    public String getFrom(String name) {
        if (mapData == null) {
            return "";
        }
        String str = mapData.get(name);
        if (str == null) {
            return "";
        }
        return str;
    }
    
    public void putInto(String name, String value) {
        if (mapData == null) {
            return;
        }
        mapData.put(name, value);
    }
    
    HashMap<String, String> getHashMap() {
        return mapData;
    }
}
