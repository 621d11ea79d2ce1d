// Stand-in for the Chartboost ad service's error types, which are not on any registry reached here.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError { NO_AD_FOUND }

    public enum CBClickError { URI_INVALID }
}
