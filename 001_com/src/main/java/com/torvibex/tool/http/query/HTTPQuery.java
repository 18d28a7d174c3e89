package com.torvibex.tool.http.query;

import com.torvibex.tool.message.Message;

import java.net.SocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * HTTP query analyser to read URI and query parameters.
 */
public final class HTTPQuery {
    /**
     * Complete URI (including prefix and parameter string)
     */
    private String uri;
    /**
     * Prefix part of URI
     */
    private String prefix;
    /**
     * Query string part of URI
     */
    private String query;
    /**
     * List of parameters
     */
    private ArrayList<Parameter> parameters;
    /**
     * Socket address of the remote computer, if set
     */
    private SocketAddress remoteSocketAddress;

    /**
     * Parse the specified query
     *
     * @param uri URI (prefix + query string) to parse
     * @throws Exception on error
     */
    public HTTPQuery(String uri) throws Exception {
        if (uri == null)
            throw new IllegalArgumentException("HTTPQuery : URI is null");
        this.uri = uri;
        parseQuery();
    }

    /**
     * Print debugging information
     */
    public final void print() {
        Message.print("HTTPQuery", "Query URI = '" + uri + "'");
        Message.print("HTTPQuery", "Query prefix = '" + prefix + "'");
        Message.print("HTTPQuery", "Query string = '" + query + "'");
        Message.print("HTTPQuery", "Query parameter count = " + getParameterCount());
        for (int index = 0; index < getParameterCount(); index++)
            Message.print("HTTPQuery", "Query parameter[" + index + "] = " + getParameter(index).getName() + " : '" + getParameter(index).getRawValue() + "'");
    }

    /**
     * Get complete URI (including prefix and parameter string)
     *
     * @return URI
     */
    public final String getURI() {
        return uri;
    }

    /**
     * Get prefix part of URI
     *
     * @return Prefix
     */
    public final String getPrefix() {
        return prefix;
    }

    /**
     * Get query string part of URI
     *
     * @return query string
     */
    public final String getQuery() {
        return query;
    }

    /**
     * Get number of query parameters
     *
     * @return parameter count
     */
    public final int getParameterCount() {
        return parameters.size();
    }

    /**
     * Get parameter by index
     *
     * @param index Parameter index
     * @return parameter
     */
    public final Parameter getParameter(int index) {
        return parameters.get(index);
    }

    /**
     * Find a parameter by its name.
     *
     * @param theName Parameter name (case insensitive)
     * @return Parameters ; null for parameter not found
     */
    public final Parameter findParameter(String theName) {
        for (int index = 0; index < parameters.size(); index++) {
            Parameter parameter = parameters.get(index);
            if (parameter.getName().equalsIgnoreCase(theName))
                return parameter;
        }
        return null;
    }

    /**
     * Find a parameter by its name
     *
     * @param definition Parameter definition
     * @return Parameter ; null for parameter not found
     */
    public final Parameter findParameter(ParameterDefinition definition) {
        return findParameter(definition.getName());
    }

    /**
     * Split a string into several substrings using the specified separator
     *
     * @param source    String to split
     * @param separator Separator to use
     * @return Array of splitted strings
     */
    private static String[] split(String source, char separator) {
        ArrayList<String> list = new ArrayList<String>();
        while (source.length() > 0) {
            int index;
            if ((index = source.indexOf(separator)) < 0) {
                list.add(source);
                source = "";
            } else {
                list.add(source.substring(0, index));
                source = source.substring(index + 1);
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * Parse a query parameter
     *
     * @param source The query parameter to parse; for example "Service=WMS"
     * @throws Exception for invalid parameter string
     */
    private void parseParameter(String source) throws Exception {
        if (source.length() == 0)
            return;
        int index;
        if ((index = source.indexOf('=')) > 0) {
            String name = URLDecoder.decode(source.substring(0, index), "UTF-8");
            String rawValue = source.substring(index + 1);
            // Make sure encoded ',' separators are visible for splitting
            String splitValue = rawValue.replace("%2C", ",").replace("%2c", ",");
            ArrayList<String> values = new ArrayList<String>();
            for (String item : split(splitValue, ','))
                values.add(URLDecoder.decode(item, "UTF-8"));
            parameters.add(new Parameter(name, URLDecoder.decode(rawValue, "UTF-8"), values.toArray(new String[0])));
        } else {
            String name = URLDecoder.decode(source, "UTF-8");
            parameters.add(new Parameter(name, null, new String[0]));
        }
    }

    /**
     * Parse the prefix and query string
     *
     * @throws Exception on error
     */
    private void parseQuery() throws Exception {
        int index;
        if ((index = uri.indexOf('?')) < 0) {
            prefix = uri;
            query = "";
        } else {
            prefix = uri.substring(0, index);
            query = uri.substring(index + 1);
        }
        String[] fields = split(query, '&');
        parameters = new ArrayList<Parameter>();
        for (String field : fields)
            parseParameter(field);
    }

    /**
     * Get parameter value for the specified query field
     *
     * @param definition Parameter definition
     * @return Parameter value from query string if existing, else default value
     */
    public final String getParameterValue(ParameterDefinition definition) {
        Parameter parameter;
        if ((parameter = findParameter(definition)) == null || parameter.getRawValue() == null)
            return definition.getDefaultValue();
        return parameter.getRawValue();
    }

    /**
     * Get parameter values for the specified query field
     *
     * @param definition Parameter definition
     * @return Parameter values from query string if existing, else default value
     */
    public final String[] getParameterValues(ParameterDefinition definition) {
        Parameter parameter;
        if ((parameter = findParameter(definition)) != null)
            return parameter.getValues();
        if (definition.getDefaultValue() == null)
            return null;
        return new String[]{definition.getDefaultValue()};
    }

    /**
     * Get boolean parameter value. Only "true" (case insensitive) and "1" are
     * returned as 'true'
     *
     * @param definition Parameter definition
     * @return Parameter boolean value from query string if existing, else default value
     */
    public final boolean getBooleanParameterValue(ParameterDefinition definition) {
        String value;
        if ((value = getParameterValue(definition)) == null)
            value = definition.getDefaultValue();
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
    }

    /**
     * Get the socket address of the remote computer (if set)
     *
     * @return Remote computer socket address ; null for non-set
     */
    public final SocketAddress getRemoteSocketAddress() {
        return remoteSocketAddress;
    }

    /**
     * Set the socket address of the remote computer
     *
     * @param remoteSocketAddress Socket address ; null for non-set
     */
    public final void setRemoteSocketAddress(SocketAddress remoteSocketAddress) {
        this.remoteSocketAddress = remoteSocketAddress;
    }
}
