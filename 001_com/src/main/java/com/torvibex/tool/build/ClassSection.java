/*
 * Records one class found while SourceFile.parse scans a file: its name, block level, brace depth
 * and line range, plus the methods declared directly in it and its inner classes. Once parsing
 * ends, collectPrivateMethods gathers the private methods of every other class in the same file.
 * MethodDeclaration.findPrivateCalls then searches method bodies for calls to them.
 */
package com.torvibex.tool.build;

import java.util.ArrayList;

final class ClassSection
  {

    // ------------------------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------------------------

    ClassSection(SourceFile aSourceFile, ClassSection aParent, String aName, int aDepth, int aBraceDepth, int aStartLine, int anEndLine)
      {
        sourceFile=aSourceFile;
        parent=aParent;
        name=aName;
        depth=aDepth;
        braceDepth=aBraceDepth;
        startLine=aStartLine;
        // endLine starts at -1 whatever anEndLine is passed. parse sets it at the class's closing
        // brace and throws if any class still has -1 at the end.
        endLine=-1;
        methods=new ArrayList<MethodDeclaration>();
        innerClasses=new ArrayList<ClassSection>();
      }

    // ------------------------------------------------------------------------------------------------
    // Actions
    // ------------------------------------------------------------------------------------------------

    final void collectPrivateMethods(ArrayList<ClassSection> aClasses)
      {
        // The list is rebuilt on each call. This class's own private methods are left out, so only
        // calls into other classes of the file are reported.
        otherPrivateMethods=new ArrayList<MethodDeclaration>();

        // A method qualifies when its modifier list contains the exact word private.
        for (ClassSection aSection : aClasses)
          if (aSection!=this)
            for (MethodDeclaration aMethod : aSection.methods)
              if (aMethod.modifiers.indexOf("private")>=0) otherPrivateMethods.add(aMethod);
      }

    // ------------------------------------------------------------------------------------------------
    // Attributes
    // ------------------------------------------------------------------------------------------------

    private SourceFile sourceFile;
    private ClassSection parent;
    String name;
    /**
     * braceDepth is the brace count when the class was found; parse closes the class when an
     * unquoted closing brace brings the count back to this value.
     */
    int depth,braceDepth,startLine,endLine;
    ArrayList<MethodDeclaration> methods;
    ArrayList<ClassSection> innerClasses;
    ArrayList<MethodDeclaration> otherPrivateMethods;


  }
