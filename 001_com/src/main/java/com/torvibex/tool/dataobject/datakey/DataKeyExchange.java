package com.torvibex.tool.dataobject.datakey;

/** Non-instantiable holder class of the data-key exchange package */
final class DataKeyExchange {

    private DataKeyExchange() {}

}
