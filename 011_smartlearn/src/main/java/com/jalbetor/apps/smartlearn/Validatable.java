package com.jalbetor.apps.smartlearn;

//this interface is implemented by all screen elements that need to be validated
public interface Validatable
{
    /**
     * Checks this element's input and returns the result as a Util error context.
     */
    public Util.ErrorContext validateFields();
}
