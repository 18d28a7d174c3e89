/*
 * Loads a data-object class by name and either checks that it can be built (exists) or builds it
 * (create). Both try a declared newDataObject(I_DataObjectInitializer) method first and a public
 * constructor taking an I_DataObjectInitializer second. Because the lookup order is the same, a
 * class that exists accepts is one that create will try to build. exists reports problems by
 * logging and returning false, while create logs and rethrows.
 */
package com.torvibex.tool.dataobject.util;

import com.torvibex.tool.Classes;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.message.Message;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Static class to instantiate I_DataObject instances.
**/

public final class DataObjectFactory
{
// Static member
    public static
    boolean exists
	( String dataobjectClassName )
    {
	// The class loaded, and the name used in every message, is whatever Classes.checkClassName
	// returns for the argument.
	String className = Classes.checkClassName( dataobjectClassName );

	String source = "DataObjectFactory";
	Class<?> classInstance;
	try
	    {
	    classInstance = Class.forName( className );
	    }
	catch ( Exception exception )
	    {
	    Message.printError
		( source, exception, "Error while loading class '" + className + "'" );
	    return false;
	    }

	try
	    {
	    // getDeclaredMethod sees a method of any visibility declared on this class itself, but not
	    // one inherited from a superclass; finding it is enough to return true.
	    Method factoryMethod = classInstance.getDeclaredMethod(
	        "newDataObject",
            new Class[] { I_DataObjectInitializer.class });
	    return true;
	    }
	catch ( NoSuchMethodException exception )
	    {
        try {
            // getConstructor only finds public constructors; any failure here is logged and falls
            // through to false.
            Constructor<?> constructor =
                classInstance.getConstructor(
                    new Class[] { I_DataObjectInitializer.class });
            return true;
        }
        catch ( Exception exception2 ){
            Message.printError( source, exception2, "Error while getting DataObject constructor of class '" + className + "'" );
        }
	    }

	return false;
    }

    public static
    I_DataObject create
	(
	String dataobjectClassName,
        I_DataObjectInitializer initializer
	)
    throws Exception
    {
	String className = Classes.checkClassName( dataobjectClassName );

	String source = "DataObjectFactory";
	Class<?> classInstance;
	try
	    {
	    classInstance = Class.forName( className );
	    }
	catch ( Exception exception )
	    {
	    Message.printError( source, "Unable to load data-object class '" + className + "'" );
	    throw exception;
	    }

	try
	    {
	    // The method is invoked with a null receiver, so it must be static, and its result is cast
	    // to I_DataObject.
	    Method factoryMethod = classInstance.getDeclaredMethod(
	        "newDataObject",
            new Class[] { I_DataObjectInitializer.class });

        Object[] arguments = { initializer };
        // Exceptions from invoke are not caught by this block and reach the caller without a log
        // message. These include an InvocationTargetException wrapping one thrown inside
        // newDataObject.
        return (I_DataObject)factoryMethod.invoke( null, arguments );
	    }
	catch ( NoSuchMethodException exception )
	    {
	    try
            {
            Constructor<?> constructor =
                classInstance.getConstructor(
                    new Class[] { I_DataObjectInitializer.class });
            Object[] constructorArguments = { initializer };
            return (I_DataObject)constructor.newInstance( constructorArguments );
            }

        catch ( NoSuchMethodException exception2 )
            {
            // A class with neither creation path ends here and is logged, then rethrown as
            // NoSuchMethodException.
            Message.printError( source, exception2,
                "Data-object class '" + className + "'" +
                " has no <init>(I_DataObjectInitializer) constructor" );
            throw exception2;
            }
        catch ( Exception exception2 )
            {
            Message.printError( source, exception2,
                "Error while creating instance of data-object class '" +
                className + "'" );
            throw exception2;
            }
	    }
	}

// Private
    private DataObjectFactory()
    {}
}
