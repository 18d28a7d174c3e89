/*
 * Keeps a process-wide list of table factory class names and turns it into factory instances on
 * demand, so that a table path can be opened for reading or created for writing by whichever
 * factory accepts it. Registering only stores a name. getAllFactories loads and instantiates every
 * registered class anew on each call, using the thread's context class loader, and createFactory
 * asks the instances in registration order. All access to the list is synchronized on the list
 * itself.
 */
package com.torvibex.tool.table;

import com.torvibex.tool.extension.ExtensionManager;
import com.torvibex.tool.message.Message;

import java.util.ArrayList;

public final class TableManager {

  private TableManager() {
  }

  /**
   * Never holds null or a duplicate name, because addFactory filters out both, so hasFactory(null)
   * is false.
   */
  private static ArrayList<String> factoryClasses = new ArrayList();

  public static void addFactory(String className) {
    if (className == null)
      return;
    synchronized(factoryClasses) {
      if (!factoryClasses.contains(className)) {
        factoryClasses.add(className);
      }
    }
  }

  public static void removeFactory(String className) {
    if (className == null)
      return;
    synchronized(factoryClasses) {
      factoryClasses.remove(className);
    }
  }

  public static boolean hasFactory(String className) {
    boolean ret;
    synchronized(factoryClasses) {
      ret = factoryClasses.contains(className);
    }
    return ret;
  }

  public static void clearFactories() {
    synchronized(factoryClasses) {
      factoryClasses.clear();
    }
  }

  public static String[] listFactories() {
    synchronized(factoryClasses) {
      // The returned array is a snapshot, and later registrations do not change it.
      return factoryClasses.toArray(new String[0]);
    }
  }

  public static I_TableFactory[] getAllFactories() {
    
    ExtensionManager.initialize();

    ArrayList<I_TableFactory> factories = new ArrayList();
    synchronized(factoryClasses) {
      
      I_TableFactory factory;
      String name;
      for (int i = 0; i < factoryClasses.size(); i++) {
        name = factoryClasses.get(i);
        try {
          // Needs a public no-argument constructor. A class that fails to load, construct or cast
          // is logged and skipped, so the result can be shorter than the registry.
          factory = (I_TableFactory)(Class.forName(name, true, Thread.currentThread().getContextClassLoader()).newInstance());
          factories.add(factory);
        }
        catch (Exception e) {
          Message.printError("TableManager", e, "Error while loading class '" + name + "'");
        }        
      }
    }
    return factories.toArray(new I_TableFactory[0]);
  }

  public static I_TableFactory createFactory(String path) {
    
    I_TableFactory[] factories = getAllFactories();
    I_TableFactory factory;
    for (int i = 0; i < factories.length; i++) {
      factory = factories[i];
      // The first accepting factory wins, so when two factories accept the same path, the one
      // registered earlier is used.
      if (factory.accepts(path)) {
        return factory;
      }
    }
    Message.printWarning("TableManager", "No table factory found for '" + path + "'");
    return null;
  }

  public static I_Table openReadTable(String path) throws Exception {
    
    I_TableFactory factory = createFactory(path);
    // Null means no factory accepted the path, and a warning has already been logged.
    if (factory == null)
      return null;
    
    return factory.open(path);
  }

  public static I_Table openWriteTable(String path, ColumnDefinition[] columns) throws Exception
  {
    I_TableFactory factory = createFactory(path);
    if (factory == null)
      return null;
    
    return factory.create(path, columns);
  }

}
