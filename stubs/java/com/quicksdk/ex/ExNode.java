package com.quicksdk.ex;

// Stand-in for the aggregation SDK (QuickSDK): where a reported error happened.

public enum ExNode {
    PAY, INIT, EXIT, LOGIN, LOGOUT
}
