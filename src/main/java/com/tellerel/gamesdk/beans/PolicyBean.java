package com.tellerel.gamesdk.beans;

// The privacy pact asset kyzhPact.json.
public class PolicyBean {
    /**
     * Public fields filled straight from the JSON keys; a missing key leaves null.
     */
    public String dialogtext, pacturl, userurl;
}
