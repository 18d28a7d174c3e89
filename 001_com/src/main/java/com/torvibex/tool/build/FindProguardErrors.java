/*
 * Command-line tool that lists the .java files under a fixed root, parses each with SourceFile and
 * collects reports of methods that call private methods of another class in the same file. The
 * report is printed and also written to proguard_problems.txt under the root. The process then
 * ends through Start.exit, with 0 on success and 1 when an error reaches the outer handler.
 */
package com.torvibex.tool.build;

import com.torvibex.tool.message.Message;
import com.torvibex.tool.start.Start;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

public final class FindProguardErrors
  {
  
    public static void main(String[] args)
      {
        try
          {
            Message.print(LABEL,"Start");
            
            final String PATH="D:/repos/project/main/modules";

            String[] aPaths=SourceFile.listJavaFiles(PATH);
            // Sorting fixes the order of files in the scan and in the report.
            Arrays.sort(aPaths);

            Message.print(LABEL,"Found "+aPaths.length+" source files");
        
            Message.print(LABEL,"Finding problems");
            
            ArrayList<String> aLines=new ArrayList<String>();
            ArrayList<String> someProblems=new ArrayList<String>();
            
            int aProblemCount=0;
            int anAffectedCount=0;
            int aCount=0;
            
            for (int i=0;i<aPaths.length;i++)
              {
                String aPath=aPaths[i];
                
                try
                  {
                    // The constructor only reads the file into lines. parse must run before
                    // reportProblems, because it builds the class and method lists that
                    // reportProblems uses.
                    SourceFile aSourceFile=new SourceFile(aPath,true);

                    aSourceFile.parse();
                    
                    aCount++;

                    // One list is reused for every file, so it is emptied before each report.
                    someProblems.clear();
                    
                    aSourceFile.reportProblems(someProblems);
                    
                    if (someProblems.size()>0)
                      {
                        anAffectedCount++;
                        // findPrivateCalls adds two lines per finding, a location line and the
                        // source text, so halving the size counts findings; for example, 6 lines
                        // means 3 problems.
                        aProblemCount=aProblemCount+someProblems.size()/2;
                        aLines.add("File: "+aPath);
                        aLines.addAll(someProblems);
                      }
                      
                    // i is the file index, so progress appears at i = 10, 20, 30 and so on, never
                    // for index 0.
                    if (i>0 && i%10==0) Message.print(LABEL,"Checked "+i+" files ("+aProblemCount+" problems)");
                  }
                catch (Exception e)
                  { 
                    Message.printError(LABEL,e,"Error while checking file '"+aPath+"'");
                    // The first file that fails to read or parse ends the loop, but the findings
                    // gathered so far are still printed and written.
                    break; 
                  }
              }
              
            Message.print(LABEL,"Report on "+aCount+" classes:");
            for (String aLine : aLines) Message.print(LABEL,aLine);
            Message.print(LABEL,"Reported "+aProblemCount+" problems in "+anAffectedCount+" classes");
            
            // FileWriter replaces any existing report file and writes with the platform default
            // charset.
            BufferedWriter aWriter=new BufferedWriter(new FileWriter(PATH+"/proguard_problems.txt"));
            for (String aLine : aLines)
              {
                aWriter.write(aLine);
                aWriter.newLine();
              }
            aWriter.close();

            Message.print(LABEL,"Done");
            
            Start.exit(0);
          }
        catch (Exception e)
          { Message.printError(LABEL,e,"Error"); Start.exit(1); }
      }
    
    private static final String LABEL="FindProguardErrors"; 
        
  }
