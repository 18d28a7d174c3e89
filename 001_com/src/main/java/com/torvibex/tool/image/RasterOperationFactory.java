package com.torvibex.tool.image;

import com.torvibex.tool.Classes;
import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.datakey.DataKeyStoreXML;
import com.torvibex.tool.image.operation.SampleFunctionOperation;
import com.torvibex.tool.image.sample.function.GetSampleFunction;

import java.io.File;

/**
 * Factory class creating raster operation.
 */
public final class RasterOperationFactory
{
    /**
     * Create a raster operation based on a DataKey. If the class name does not contain any package definition,
     * it is supposed to be in com.torvibex.tool.image.operation
     */
    public static RasterOperation createFromProperties(DataKey key) throws Exception
    {
        // Extract parameter class name
        String className;
        // The key must have a Name child. The whole key, including Name, is later handed to
        // setParameters.
        className=key.getChild("Name").getValue();
        // Add package name com.torvibex.tool.image.operation
        if (className.indexOf(".")<0) className="com.torvibex.tool.image.operation."+className;
        // A name with no dot, such as "Foo", was prefixed above to
        // com.torvibex.tool.image.operation.Foo. The class needs a public no-argument constructor
        // and must implement RasterOperation, otherwise an exception is thrown.
        className=Classes.checkClassName(className);
        // Create the RasterOperation
        RasterOperation operation=(RasterOperation)Class.forName(className).newInstance();
        // Set the RasterOperation parameters
        operation.setParameters(key);
        // Return the result
        return operation;
    }

    /**
     * Read a raster operation parameter file, and create the appropriate raster operation.
     */
    public static RasterOperation readFromFile(File file) throws Exception
    {
        // Read the raster operation file
        String key="RasterOperation";
        DataKey keyRoot=new DataKey("root","");
        // The file's nodes are attached under a temporary root so the RasterOperation node can be
        // looked up as a child by name.
        keyRoot.addChildren(new DataKeyStoreXML().readFromFile(file.getPath(),key));
        // Set the RasterOperation parameters
        DataKey keyOperation;
        if ((keyOperation=keyRoot.getChild(key))==null) throw new RuntimeException("RasterOperationFactory : Node '"+key+"' not found in raster operation file '"+file+"'");
        return createFromProperties(keyOperation);
    }

    /**
     * Copy a source image with different numbers of channels and bit per samples, without scaling or resolution
     * changes.
     */
    public static RasterOperation createCopyOperation(ImageSampleModel source,ImageSampleModel target)
    {
        // m is the last valid source channel index.
        int v,m=source.getSamplesPerPixel()-1;
        // Create all the functions describing the source image
        Object sampleFunctions[]=new Object[target.getSamplesPerPixel()];
        for(int i=0;i<sampleFunctions.length;i++)
        {
            v=i;
            // Target channels beyond the source count read source channel 0, and extra source
            // channels are dropped. For example, 1 source channel into 3 target channels gives
            // 0,0,0, and 4 into 3 gives 0,1,2.
            if (i>m) v=0;
            sampleFunctions[i]=new GetSampleFunction(0,v);
        }
        // Create the sample function operation
        return new SampleFunctionOperation(sampleFunctions);
    }
    
    /**
     * Constructor not allowed for static class.
     */
    private RasterOperationFactory()
    {
    }
}
