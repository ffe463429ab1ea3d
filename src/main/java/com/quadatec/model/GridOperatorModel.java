/*
 * Carries an operator's code, name and type as strings with plain getters and setters.
 */
package com.quadatec.model;

public class GridOperatorModel {
    /**
     * The fields are package-private, so other classes in com.quadatec.model can read and write
     * them without the accessors.
     */
    String operatorCode;
    String operatorName;
    String operatorType;

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;

    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }


}
