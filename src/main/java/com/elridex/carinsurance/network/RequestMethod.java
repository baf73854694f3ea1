/*
 * Selects which branch of RESTWebServiceClient.doInBackground sends the request.
 */
package com.elridex.carinsurance.network;

public enum RequestMethod {
    POST, GET;
}
