/*
 * Receives each response and its list, called on the worker's thread.
 */
package com.torvibex.tool.worker;

import java.util.ArrayList;

public interface WorkResponseListener {

    public void receiveWorkResponse(WorkObject response, ArrayList<Object> responselist);

}
