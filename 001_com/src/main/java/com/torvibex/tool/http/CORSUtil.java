package com.torvibex.tool.http;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.http.streams.ResponseHeaderWriter;
import com.torvibex.tool.setting.Settings;

/**
Class to add CORS headers to a response.
*/

public class CORSUtil
{

/** Add the headers defined by the settings of the default 'http.cors' context.*/

public static void addDefaultHeaders ( ResponseHeaderWriter p )
	{
	addDefaultHeaders ( "http.cors", p );
	}
	
/** Add headers using the given context to look up the full parameter names in the settings.*/

public static void addDefaultHeaders (String context, ResponseHeaderWriter p
)
	{
	// Headers are added unless the enabled setting turns them off, since true is passed as the
	// fallback.
	boolean enabled = Numbers.getBoolean(Settings.get(context + ".enabled"),true);
	if ( !enabled ) return;

	// Keys are the context plus a suffix, such as "http.cors.alloworigin". The defaults allow any
	// origin and method, with a max age of 3600 seconds.
	String aorigin = Settings.get(context + ".alloworigin","*");
	String amethod = Settings.get(context + ".allowmethods","*");
	String aheader = Settings.get(context + ".allowheaders","Authorization, Content-Type, *");
	String maxage = Settings.get(context + ".maxage","3600");
	p.addHeaderLine("Access-Control-Allow-Origin", aorigin);
	p.addHeaderLine("Access-Control-Allow-Methods", amethod);
	p.addHeaderLine("Access-Control-Allow-Headers", aheader);
	p.addHeaderLine("Access-Control-Max-Age", maxage);
	}

/** Add headers from the 'http.cors' settings, without checking whether they are enabled.*/

public static void addHeaders ( ResponseHeaderWriter p )
	{
	// Same headers as the default context, but the http.cors.enabled setting is ignored.
	String aorigin = Settings.get("http.cors.alloworigin","*");
	String amethod = Settings.get("http.cors.allowmethods","*");
	String aheader = Settings.get("http.cors.allowheaders","Authorization, Content-Type, *");
	String maxage = Settings.get("http.cors.maxage","3600");
	p.addHeaderLine("Access-Control-Allow-Origin", aorigin);
	p.addHeaderLine("Access-Control-Allow-Methods", amethod);
	p.addHeaderLine("Access-Control-Allow-Headers", aheader);
	p.addHeaderLine("Access-Control-Max-Age", maxage);
	}

}
