/*
 * Pairs a code with a display name. toString returns only the name, so anything that renders the
 * object through toString shows the name.
 */
package com.renralin.photo.data;

public class StateData {
    public String mCode;
    public String mName;

    public StateData(String code, String name) {
        this.mCode = code;
        this.mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
