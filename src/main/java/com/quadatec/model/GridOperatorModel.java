package com.quadatec.model;

/**
 * Plain holder. Nothing is validated, and any field may be null until set.
 */
public class GridOperatorModel {
    String operatorCode1;
    String operatorName1;
    String operatorType1;

    public String getOperatorCode1() {
        return operatorCode1;
    }

    public void setOperatorCode1(String operatorCode1) {
        this.operatorCode1 = operatorCode1;

    }

    public String getOperatorName1() {
        return operatorName1;
    }

    public void setOperatorName1(String operatorName1) {
        this.operatorName1 = operatorName1;
    }

    public String getOperatorType1() {
        return operatorType1;
    }

    /**
     * The parameter is named operatorType but is stored in operatorType1.
     */
    public void setOperatorType1(String operatorType) {
        this.operatorType1 = operatorType;
    }


}
