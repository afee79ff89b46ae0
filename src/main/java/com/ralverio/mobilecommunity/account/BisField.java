package com.ralverio.mobilecommunity.account;

/**
 * The BIS counters BisStore keeps: each holds an int or a string value in memory, saved under its
 * name in the "bis_data" preferences.
 */
public enum BisField {
    APP_VER(BisType.BIS_STRING),
    OS(BisType.BIS_INT),
    OS_VER(BisType.BIS_STRING),
    MODEL(BisType.BIS_STRING);

    public enum BisType {
        BIS_INT,
        BIS_STRING
    }

    private final BisType type;
    private int intValue = 0;
    private String stringValue = "";

    BisField(BisType type) {
        this.type = type;
    }

    public BisType getType() {
        return type;
    }

    public synchronized int getIntValue() {
        return intValue;
    }

    public synchronized void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public synchronized String getStringValue() {
        return stringValue;
    }

    public synchronized void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
