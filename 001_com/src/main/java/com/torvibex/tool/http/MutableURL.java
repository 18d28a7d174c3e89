package com.torvibex.tool.http;

import com.torvibex.tool.Strings;

/**
 * URL that you can modify.
 */

public class MutableURL
  {
  private String scheme ;
  private String username ;
  private String password ;
  private String domain ;
  private String port ;
  private String path ;
  private String query ;
  private String fragment ;

  /**
   * Create a mutable URL parser.
   *
   * @param url Initial URL
   */

  public MutableURL(String url)
    {
    scheme = username = password = domain = port = path = query = fragment = null ;

    // Extract the possible fragment : "www.google.com/index.html#toppart"
    int hash ;
    if ((hash = Strings.indexOf(url,"#")) >= 0)
      {
      fragment = Strings.substring(url,hash + 1,Strings.getLength(url)) ;
      url = Strings.substring(url,0,hash) ;
      }

    // Extract the possible query : "www.google.com/index.html?searchterm" or, more classicaly : http://www.google.com/index.html?f=data&fp=data
    int question ;
    if ((question = Strings.indexOf(url,"?")) >= 0)
      {
      query = Strings.substring(url,question + 1,Strings.getLength(url)) ;
      url = Strings.substring(url,0,question) ;
      }

    // Extract the scheme part if any : 'http://'
    int index ;
    if ((index = Strings.indexOf(url,"://")) >= 0)
      {
      scheme = Strings.substring(url,0,index) ;
      url = Strings.substringFrom(url,index + 3) ;
      }

    // Extract the possible username and password parts : 'username:password@'
    if (((index = Strings.indexOf(url,"@")) >= 0) && ((Strings.indexOf(url,"/") < 0) || (index < Strings.indexOf(url,"/"))))
      {
      String userinfo = Strings.substring(url,0,index) ;
      url = Strings.substring(url,index + 1,Strings.getLength(url)) ;
      int colon ;
      if ((colon = Strings.indexOf(userinfo,":")) >= 0)
        {
        username = Strings.substring(userinfo,0,colon) ;
        password = Strings.substring(userinfo,colon + 1,Strings.getLength(userinfo)) ;
        }
      else username = userinfo ;
      }

    // Extract the possible path
    if ((index = Strings.indexOf(url,"/")) >= 0)
      {
      path = Strings.substring(url,index,Strings.getLength(url)) ;
      url = Strings.substring(url,0,index) ;
      }

    // Extract the domain and the port if any
    if ((index = Strings.indexOf(url,":")) >= 0)
      {
      domain = Strings.substring(url,0,index) ;
      port = Strings.substring(url,index + 1,Strings.getLength(url)) ;
      }
    else domain = url ;
    }

  /**
   * Assemble the URL in a string.
   *
   * @return Assembled URL
   */

  @Override
  public String toString()
    {
    return assemble(true,true,true,true,true,true,true) ;
    }

  /**
   * Customized assembling of the pieces of the URL.
   *
   * @param use_scheme Whether the scheme is added
   * @param use_username_password Whether the username and password are added
   * @param use_domain Whether the domaine is added
   * @param use_port Whether the port is added
   * @param use_path Whether the path is added
   * @param use_query Whether the query is added
   * @param use_fragment Whether the fragment is added
   * @return Assembled URL
   */

  public String assemble(boolean use_scheme,boolean use_username_password,boolean use_domain,boolean use_port,boolean use_path,boolean use_query,boolean use_fragment)
    {
    StringBuilder b = new StringBuilder() ;
    // Assemble the pieces
    if (use_scheme && (scheme != null)) b.append(scheme + "://") ;
    if (use_username_password && (username != null))
      {
      b.append(username) ;
      if (password != null) b.append(":" + password) ;
      b.append("@") ;
      }
    if (use_domain && (domain != null)) b.append(domain) ;
    if (use_port && (port != null)) b.append(":" + port) ;
    if (use_path && (path != null))
      {
      if (!Strings.startsWith(path,"/")) b.append("/") ;
      b.append(path) ;
      }
    if (use_query && (query != null) && (Strings.getLength(query) > 0)) b.append("?" + query) ;
    if (use_fragment && (fragment != null)) b.append("#" + fragment) ;
    // Return the result
    return b.toString() ;
    }

  /**
   * Get the scheme part.
   *
   * @return Assembled URL's scheme
   */

  public String getScheme()
    {
    return scheme ;
    }

  /**
   * Set the scheme part.
   *
   * @param s Desired scheme
   */

  public void setScheme(String s)
    {
    scheme = s ;
    }

  /**
   * Get the username part.
   *
   * @return Assembled URL's username
   */

  public String getUsername()
    {
    return username ;
    }

  /**
   * Set the username part.
   *
   * @param u Desired username
   */

  public void setUsername(String u)
    {
    username = u ;
    }

  /**
   * Get the password part.
   *
   * @return Assembled URL's password
   */

  public String getPassword()
    {
    return password ;
    }

  /**
   * Set the password part.
   *
   * @param p Desired password
   */

  public void setPassword(String p)
    {
    password = p ;
    }

  /**
   * Set the username and password parts.
   *
   * @param u Desired username
   * @param p Desired password
   */

  public void setCredentials(String u,String p)
    {
    username = u ;
    password = p ;
    }

  /**
   * Get the domain part.
   *
   * @return Assembled URL's domain
   */

  public String getDomain()
    {
    return domain ;
    }

  /**
   * Set the domain part.
   *
   * @param d Desired domain
   */

  public void setDomain(String d)
    {
    domain = d ;
    }

  /**
   * Get the port part.
   *
   * @return Assembled URL's port
   */

  public String getPort()
    {
    return port ;
    }

  /**
   * Set the port.
   *
   * @param p Desired port
   */

  public void setPort(String p)
    {
    port = p ;
    }

  /**
   * Get the path part.
   *
   * @return Assembled URL's path
   */

  public String getPath()
    {
    return path ;
    }

  /**
   * Set the path.
   *
   * @param p Desired path
   */

  public void setPath(String p)
    {
    path = p ;
    }

  /**
   * Get the fragment part.
   *
   * @return Assembled URL's fragment
   */

  public String getFragment()
    {
    return fragment ;
    }

  /**
   * Set the fragment.
   *
   * @param f Desired fragment
   */

  public void setFragment(String f)
    {
    fragment = f ;
    }

  /**
   * Clear the query.
   */

  public void clearQuery()
    {
    query = null ;
    }

  /**
   * Get a parameter from the query part.
   *
   * @param name Name of the parameter
   * @return Value (null if not present)
   */

  public String getQueryParameter(String name)
    {
    return getQueryParameter(name,null) ;
    }

  /**
   * Get a parameter from the query part.
   *
   * @param name Name of the parameter
   * @param dflt Default value
   * @return Value (default if not present)
   */

  public String getQueryParameter(String name,String dflt)
    {
    // Handle absence of query
    if (query == null) return dflt ;
    // Iterate
    String[] elements = Strings.split(query,";&") ;
    for (int i = 0 ; i < elements.length ; i++)
      {
      // element is : "key=value"
      String element = elements[i] ;
      // Get the '=' separator position
      int eq ;
      if ((eq = Strings.indexOf(elements[i],"=")) < 0) continue ;
      String key = Strings.decodeURIComponent(Strings.substring(element,0,eq)) ;
      if (Strings.equalsIgnoreCase(key,name))
        {
        return Strings.decodeURIComponent(Strings.substring(element,eq + 1,Strings.getLength(element))) ;
        }
      }
    // Return the default value
    return dflt ;
    }

  /**
   * Set a parameter into the query part.
   *
   * @param name Name of the parameter
   * @param value Value
   * @return Whether the parameter was forced (key was already defined)
   */

  public boolean setQueryParameter(String name,String value)
    {
    boolean forced = false ;
    String[] elements = new String[0] ;
    if (query != null) elements = Strings.split(query,";&") ;
    // Iterate on elements
    for (int i = 0 ; i < elements.length ; i++)
      {
      String element = elements[i] ;
      // Get the '=' separator
      int eq ;
      if ((eq = Strings.indexOf(elements[i],"=")) < 0) continue ;
      String rawKey = Strings.substring(element,0,eq) ;
      String key = Strings.decodeURIComponent(rawKey) ;
      String val = Strings.substring(element,eq + 1,Strings.getLength(element)) ;
      if (Strings.equalsIgnoreCase(key,name)) { forced = true ; val = Strings.encodeURIComponent(value) ; }
      elements[i] = rawKey + "=" + val ;
      }
    query = Strings.join(elements,"&") ;
    // Add the missing key
    if (!forced)
      {
      if (elements.length > 0) query += '&' ;
      query += Strings.encodeURIComponent(name) + "=" + Strings.encodeURIComponent(value) ;
      }
    return forced ;
    }

  /**
   * Get a parameter from the fragment part.
   *
   * @param name Name of the parameter
   * @return Value (null if not present)
   */

  public String getFragmentParameter(String name)
    {
    return getFragmentParameter(name,null) ;
    }

  /**
   * Get a parameter from the fragment part.
   *
   * @param name Name of the parameter
   * @param dflt Default value
   * @return Value (default if not present)
   */

  public String getFragmentParameter(String name,String dflt)
    {
    // Handle absence of fragment
    if (fragment == null) return dflt ;
    // Iterate
    String[] elements = Strings.split(fragment,";&") ;
    for (int i = 0 ; i < elements.length ; i++)
      {
      // element is : "key=value"
      String element = elements[i] ;
      // Get the '=' separator position
      int eq ;
      if ((eq = Strings.indexOf(elements[i],"=")) < 0) continue ;
      String key = Strings.decodeURIComponent(Strings.substring(element,0,eq)) ;
      if (Strings.equalsIgnoreCase(key,name))
        {
        return Strings.decodeURIComponent(Strings.substring(element,eq + 1,Strings.getLength(element))) ;
        }
      }
    // Return the default value
    return dflt ;
    }

  /**
   * Set a parameter into the fragment part.
   *
   * @param name Name of the parameter
   * @param value Value
   * @return Whether the parameter was forced (key was already defined)
   */

  public boolean setFragmentParameter(String name,String value)
    {
    boolean forced = false ;
    String[] elements = new String[0] ;
    if (fragment != null) elements = Strings.split(fragment,";&") ;
    // Iterate on elements
    for (int i = 0 ; i < elements.length ; i++)
      {
      String element = elements[i] ;
      // Get the '=' separator
      int eq ;
      if ((eq = Strings.indexOf(element,"=")) < 0) continue ;

      String rawKey = Strings.substring(element,0,eq) ;
      String key = Strings.decodeURIComponent(rawKey) ;
      String val = Strings.substring(element,eq + 1,Strings.getLength(element)) ;
      if (Strings.equalsIgnoreCase(key,name)) { forced = true ; val = Strings.encodeURIComponent(value) ; }
      elements[i] = rawKey + "=" + val ;
      }
    fragment = Strings.join(elements,"&") ;
    // Add the missing key
    if (!forced)
      {
      if (elements.length > 0) fragment += '&' ;
      fragment += Strings.encodeURIComponent(name) + "=" + Strings.encodeURIComponent(value) ;
      }
    return forced ;
    }
  }
