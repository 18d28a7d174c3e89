/*
 * Handles one request, adding extra results to responseList and returning the response.
 */
package com.torvibex.tool.worker;

import java.util.ArrayList;

public interface IWorker {

    public WorkObject processRequest(WorkObject request, ArrayList<Object> parameterList, ArrayList<Object> responseList);

}
