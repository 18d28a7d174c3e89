/*
 * Holds one method that SourceFile.parse found: its name, return type, modifier words, brace depth
 * at the declaration and line range. bodyLines is filled when parse sees the closing brace, or the
 * semicolon for an abstract method. findPrivateCalls scans those lines for text that looks like a
 * call to a private method of another class in the same file. Each match appends two report lines.
 */
package com.torvibex.tool.build;

import java.util.ArrayList;

final class MethodDeclaration
  {

    // ------------------------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------------------------

    MethodDeclaration(SourceFile aSourceFile, ClassSection aSection, String aName, String aReturnType, ArrayList<String> someModifiers, int aBraceDepth, int aStartLine, int anEndLine)
      {
        sourceFile=aSourceFile;
        section=aSection;
        name=aName;
        returnType=aReturnType;
        modifiers=someModifiers;
        braceDepth=aBraceDepth;
        startLine=aStartLine;
        // endLine starts at -1 regardless of anEndLine. parse sets endLine and bodyLines together
        // when the method closes.
        endLine=-1;
      }

    // ------------------------------------------------------------------------------------------------
    // Actions
    // ------------------------------------------------------------------------------------------------

    final void findPrivateCalls(ArrayList<String> someProblems)
      {
        // bodyLines must already be set; parse sets it for every method it closes and throws if
        // any method stays open.
        for (int i=0;i<bodyLines.size();i++)
          {
            String aLine=bodyLines.get(i).trim();
            // On the declaration line only the text after its first { is searched.
            if (i==0) aLine=aLine.indexOf('{')<0 ? "" : aLine.substring(aLine.indexOf('{')+1).trim();
            // Blank lines and lines that begin with // are skipped, but code followed by a
            // trailing // comment is still searched, comment included.
            if (aLine.length()==0 || aLine.startsWith("//")) continue;
            
            for (MethodDeclaration aMethod : section.otherPrivateMethods)
              {
                String aMethodCall=aMethod.name+"(";
                // A name counts as called when a dot, a space or the line start comes before it
                // and ( follows it. For a private method save, x.save( and " save(" match but
                // autosave( does not. Text inside string literals matches too.
                if (aLine.contains("."+aMethodCall) || aLine.contains(" "+aMethodCall) || aLine.startsWith(aMethodCall))
                  {
                    // startLine indexes lines from 0, so 1+startLine+i gives the 1-based file line
                    // of body line i.
                    someProblems.add("Line "+(1+startLine+i)+": method '"+section.name+"."+name+"' calls private method '"+aMethod.section.name+"."+aMethod.name+"' line "+(1+aMethod.startLine));
                    someProblems.add("> "+bodyLines.get(i).trim());
                  }
              }
          }
      }
      
    // ------------------------------------------------------------------------------------------------
    // Attributes
    // ------------------------------------------------------------------------------------------------

    private SourceFile sourceFile;
    private ClassSection section;
    String name,returnType;
    ArrayList<String> modifiers;
    int braceDepth,startLine,endLine;
    ArrayList<String> bodyLines;


  }
