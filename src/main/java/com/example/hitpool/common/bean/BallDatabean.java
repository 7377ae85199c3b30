/*
 * Pairs a ball-data label with its value, both as plain Strings, with one getter and one setter
 * each and no validation.
 */
package com.example.hitpool.common.bean;

public class BallDatabean {

    private  String ballDataName;
    private  String ballData;

    public String getBallDataName() {
        return ballDataName;
    }

    public void setBallDataName(String ballDataName) {
        this.ballDataName = ballDataName;
    }

    public String getBallData() {
        return ballData;
    }

    public void setBallData(String ballData) {
        this.ballData = ballData;
    }
}
