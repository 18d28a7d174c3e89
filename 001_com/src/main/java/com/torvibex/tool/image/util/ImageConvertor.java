package com.torvibex.tool.image.util;

import com.torvibex.tool.argument.Arguments;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageWriteManager;
import com.torvibex.tool.image.RasterOperation;
import com.torvibex.tool.image.RasterOperationFactory;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.images.FileImage;
import com.torvibex.tool.image.images.RasterOperationImage;
import com.torvibex.tool.image.operation.SampleFunctionOperation;
import com.torvibex.tool.image.sample.ExpressionParser;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.start.Start;

import java.awt.geom.AffineTransform;
import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Class ImageConvertor implements a tool for converting a 
 * source image to a destination image. The destination image
 * is written to a file with the desired sample model. Individual
 * samples of the target image are created by applying a 
 * RasterOperation to the source image samples
 *
 * The arguments for the convertor are the following:<P>
 * <LI><TT>-source</TT> path The path of the first source image
 * <LI><TT>-source1</TT> path The path of the second source image
 * <TT>...</TT> Other arguments of the form 'path' with a suffix 
 * consisting of an integer successive to the previously defined
 * image (that is "-source path[0-9]*")
 * <LI><TT>-target</TT> path The path of the target image
 * <LI><TT>-samplemodel</TT>
 * <LI><TT>-colormodel</TT>
 * <LI><TT>-operation</TT>
 * <LI><TT>-writeoptions</TT>
 */
public final class ImageConvertor 
{

	/**
	 * Convert an image 
	 */
	public static void convert(StandardImage[] source,String target,int w,int h,ImageSampleModel samplemodel,
		ImageColorModel colormodel,RasterOperation operation,Properties writeoptions) throws Exception
	{
		// A zero size falls back to the first source, so source must hold at least one image.
		if (w == 0) w = source[0].getWidth() ;
		if (h == 0) h = source[0].getHeight() ;
		if (samplemodel == null) samplemodel = source[0].getSampleModel() ;
		if (colormodel == null) colormodel = source[0].getColorModel() ;
		if (writeoptions == null) writeoptions = new Properties() ;

		Message.print("ImageConvertor","Write options are "+writeoptions) ;
		
		/* Extract the transform from the write options */
		AffineTransform trs = ImageWriteManager.getTransform(writeoptions) ;

		/* If no operation is defined, then just take the first source */
		StandardImage image = null ;
		// Without an operation the first source is written unchanged. w, h, the models and the
		// other sources are then ignored.
		if (operation == null)
			image = source[0] ;
		else
			{
			Message.print("ImageConvertor","Creating target image ("+w+","+h+")") ;
			/* Create the image operation */
	 		image = new RasterOperationImage(w,h,source,operation,samplemodel,colormodel,trs) ;
	 	}

	 	/* Write the image */
		Message.print("ImageConvertor","Writing image '"+target+"', size ("+w+","+h+")") ;
	 	ImageWriteManager.write(target,image,writeoptions,null) ;

		Message.print("ImageConvertor","Written image") ;

   		// A world file is written only when the write options carry a transform. Its name is
   		// derived from target by GeoreferenceFile.
   		if (trs != null) {
				GeoreferenceFile.write(target,trs) ;
			Message.print("ImageConvertor","Written georeference file") ;
		}
	}

	/**
	 * Convert source files to a destination 
	 */
	public static void convertSingleBand(String[] sourcefiles,String targetfile,
		String expression,Properties writeoptions) throws Exception
	{
 		/* Open the source files */
		StandardImage[] source = new StandardImage[sourcefiles.length] ;
		for(int i=0; i < source.length; i++)
			source[i] = new FileImage(sourcefiles[i]) ;
		
		Message.print("ImageConvertor",""+sourcefiles.length+" source images:") ;
		for(int i=0; i < sourcefiles.length; i++)
			Message.print("ImageConvertor","Source file"+i+" is '"+sourcefiles[i]+"'") ;
		
		try {
		/* Create the source function */
		Object function = ExpressionParser.parse(expression) ;
 					
		/* Convert the file */
		convert(source,targetfile,0,0,null,null,new SampleFunctionOperation(new Object[]{ function }),writeoptions) ;	
		}
		finally {
		/* Dispose resources */
		for(int i=0; i < source.length; i++)
			source[i].close(true) ;		
		}
	}	
		
	/**
	 * Convert source files to a destination 
	 */
	public static void convert(String[] sourcefiles,String targetfile,
		String samplemodelfile,String colormodelfile,String operationfile,
			Properties writeoptions) throws Exception
	{
 		/* Open the source files */
		StandardImage[] source = new StandardImage[sourcefiles.length] ;
		for(int i=0; i < source.length; i++)
			source[i] = new FileImage(sourcefiles[i]) ;
		
		Message.print("ImageConvertor",""+sourcefiles.length+" source images:") ;
		for(int i=0; i < sourcefiles.length; i++)
			Message.print("ImageConvertor","Source file"+i+" is '"+sourcefiles[i]+"'") ;
		
		try {
		/* Read the sample model */
		ImageSampleModel samplemodel = null ;
		// A null or empty file name leaves the model null, and convert then uses the first
		// source's model.
		if ((samplemodelfile != null) && (samplemodelfile.length() > 0))
			samplemodel = ImageSampleModel.readFromFile(new File(samplemodelfile)) ;
		
		/* Read the color model */
		ImageColorModel colormodel = null ;
		if ((colormodelfile != null) && (colormodelfile.length() > 0))
			colormodel = ImageColorModel.readFromFile(new File(colormodelfile)) ;
		
		/* Read the operation */
		RasterOperation operation = null ;
		if ((operationfile != null) && (operationfile.length() > 0))
			operation = RasterOperationFactory.readFromFile(new File(operationfile)) ;

		/* The target width */
		int w = 0 ;
		// Absent width or height stays 0, which means the first source's size. Non-numeric text
		// throws NumberFormatException.
		if (writeoptions.getProperty("width") != null)
			w = Integer.parseInt(writeoptions.getProperty("width")) ;

		/* The target height */
		int h = 0 ;
		if (writeoptions.getProperty("height") != null)
			h = Integer.parseInt(writeoptions.getProperty("height")) ;

		/* Convert the file */
		convert(source,targetfile,w,h,samplemodel,colormodel,operation,writeoptions) ;	
		}
		finally {
		/* Dispose resources */
		for(int i=0; i < source.length; i++)
			source[i].close(true) ;		
		}
	}	

	/**
	 * Run the image convertor 
	 */
	public static void main(String[] argv) throws Exception
	{	
		try {
			Arguments arguments = new Arguments(argv) ;
			Start.init(arguments) ;
			Message.print("ImageConvertor","Starting the image convertor") ;	
			
			/* The list of image files */
			ArrayList sourcefiles = new ArrayList() ;
			// Each further key is "source" plus the current list size, so "-source" is followed by
			// "-source1", "-source2" and so on. Without "-source", the loop starts at "source0".
			if (arguments.has("source")) sourcefiles.add(arguments.getValue("source")) ;
			
			/* get the list of all sources */
			while(arguments.has("source"+sourcefiles.size()))
				sourcefiles.add(arguments.getValue("source"+sourcefiles.size())) ;
		
			/* The target file */
			String targetfile = arguments.getValue("target") ;
		
			/* Get the sample model */
			String samplemodelfile = arguments.getValue("samplemodel") ;
			
			/* Get the color model */
			String colormodelfile = arguments.getValue("colormodel") ;
		
			/* Get the operation */
			String operationfile = arguments.getValue("operation") ;
			
			/* Get the write options */
			Properties writeoptions = Arguments.getProperties(arguments.getValue("writeoptions"),";","=") ;
		
			/* We are running the Image 2D tool */
			Watermark.setTool(true) ;
		
			/* Convert the file */
			convert((String[])sourcefiles.toArray(new String[0]),
				targetfile,samplemodelfile,colormodelfile,operationfile,writeoptions) ;	

			Message.print("ImageConvertor","Done") ;
			// Exit code 0 means success. Any exception instead reaches the catch and exits with
			// code 1.
			Start.exit(0) ;
		}
		catch (Exception e)
			{ Message.printError("ImageConvertor",e,"Error while running the image convertor") ;
			  Start.exit(1) ;
		}
	}	
}
