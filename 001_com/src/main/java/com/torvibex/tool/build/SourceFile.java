/*
 * Reads a Java source file into lines and parses it with a character-by-character scan. The scan
 * skips comments and string and char literals, and tracks brace depth to find class declarations,
 * three kinds of anonymous class and method declarations with their line ranges. parse builds
 * ClassSection and MethodDeclaration objects, links inner classes to their parents and lets each
 * class gather the other classes' private methods. reportProblems then has each method search its
 * body for calls to them. The constructor, parse and reportProblems must run in that order, and
 * detection relies on text patterns rather than a full Java grammar.
 */
package com.torvibex.tool.build;

import com.torvibex.tool.Files;
import com.torvibex.tool.Strings;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

final class SourceFile
  {
  
    static String[] listJavaFiles(String aRootPath)
      {
        // These are the paths that FindProguardErrors sorts and scans, as returned by
        // Files.listFiles for the *.java pattern under the root.
        return Files.listFiles(new File(aRootPath),"*.java",true);
      }

    // ------------------------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------------------------

    SourceFile(String aPath, boolean aSilent) throws Exception
      {
        path=aPath;
        parsed=true; 

        // The array is sized from the file length before reading, and the int cast limits this to
        // files below 2 GB.
        content=new byte[(int)(new File(path).length())];

        BufferedInputStream aStream=new BufferedInputStream(new FileInputStream(path));
        // Bytes are read one call at a time into the pre-sized array.
        for (int i=0;i<content.length;i++) content[i]=(byte)aStream.read();
        aStream.close();
        
        String aLine;
        
        lines=new ArrayList<String>();
        BufferedReader aReader=new BufferedReader(new InputStreamReader(new ByteArrayInputStream(content)));
        while ((aLine=aReader.readLine())!=null) lines.add(aLine);
        aReader.close();
      }
      
    // ------------------------------------------------------------------------------------------------
    // Actions
    // ------------------------------------------------------------------------------------------------

    private static String precedingText(String aString, int anIndex, int aCount)
      {
        // This returns up to aCount characters ending just before anIndex, and fewer near the line
        // start. For example, precedingText("a class X",8,7) gives " class ", while anIndex 1
        // yields only "a".
        return aString.substring(Math.max(anIndex-aCount,0),anIndex);
      }

    private static boolean isModifier(String aName)
      {
        if (aName.equals("abstract")) return true;
        if (aName.equals("private")) return true;
        if (aName.equals("protected")) return true;
        if (aName.equals("public")) return true;
        if (aName.equals("static")) return true;
        if (aName.equals("final")) return true;
        if (aName.equals("synchronized")) return true;
        if (aName.equals("/*async*/")) return true;
        return false;
      }
      
    /**
     * parse calls this at the first ( of a line when that line sits one block level inside a
     * class, with anIndex at that parenthesis. The declaration is accepted only if the text before
     * the parenthesis splits into modifier words, a return type and a name.
     */
    private MethodDeclaration parseMethod(ClassSection aClass, int aLineIndex, String aLine, int anIndex, int aBraceDepth, boolean aVerbose)
      {
        // The preceding line is always read, so aLineIndex must be at least 1.
        String aPreviousLine=lines.get(aLineIndex-1).trim();
        if (aPreviousLine.length()>0) // A previous line with only modifiers belongs to the declaration
          if (!aPreviousLine.endsWith(";"))
            {
              boolean areAllModifiers=true;

              for (String aWord : Strings.splitAsList(aPreviousLine," ")) 
                if (!isModifier(aWord)) areAllModifiers=false; 
                
              // The modifier-only line is prefixed and anIndex is shifted by its length plus the
              // joining space, so anIndex still points at the same (. For example, "private
              // static" above "int f(" becomes "private static int f(", with anIndex moved by 15.
              if (areAllModifiers) { aLine=aPreviousLine+" "+aLine; anIndex+=aPreviousLine.length()+1; }
            }

        String aString=aLine.substring(0,anIndex);
        if (aVerbose) System.out.println("prefix '"+aString+"'");
        
        // An = before the parenthesis marks an initializer such as "int x = f(", not a
        // declaration.
        if (aString.contains("=")) return null;
        
        ArrayList<String> aList=Strings.splitAsList(Strings.trim(aString)," ");
        if (aVerbose) System.out.println("parts '"+aList+"'");
        
        // Fewer than two words, such as a bare "f(" or a package-private constructor "Foo(",
        // cannot give both a return type and a name.
        if (aList.size()<2) return null;
        
        // The last word is taken as the name and the one before it as the return type. So "public
        // static int max(" yields name max, return type int and modifiers [public, static].
        String aMethodName=aList.remove(aList.size()-1);
        if (aMethodName.length()==0) return null;
        // A dot or comma in the last word rules it out as a plain method name.
        if (aMethodName.contains(".")) return null;
        if (aMethodName.contains(",")) return null;
        
        String aReturnType=aList.remove(aList.size()-1);
        if (aReturnType.length()==0) return null;
        // Arithmetic operators, a leading or trailing comma, or the word new in the return-type
        // position mark an expression rather than a declaration.
        if (aReturnType.contains("+") || aReturnType.contains("-") || aReturnType.contains("*") || aReturnType.contains("/")) return null;
        if (aReturnType.endsWith(",") || aReturnType.startsWith(",")) return null;
        if (aReturnType.equals("new")) return null; 
        
        if (aVerbose) System.out.println("methodName '"+aMethodName+"'");
        if (aVerbose) System.out.println("returnType '"+aReturnType+"'");
        
        // Every remaining word must be a modifier. A constructor such as "public Foo(" passes
        // here, recorded with name Foo and return type public.
        for (String aWord : aList) if (!isModifier(aWord)) return null;
        
        return new MethodDeclaration(this,aClass,aMethodName,aReturnType,aList,aBraceDepth,aLineIndex,-1);
      }

    final void parse()
      {
        // Both counters change together on every unquoted brace outside comments, so they always
        // hold the same value.
        int aLevel=0,aBraceDepth=0;
        classes=new ArrayList<ClassSection>();
        ArrayList<ClassSection> aClassStack=new ArrayList<ClassSection>();
        ClassSection aClass=null;
        
        methods=new ArrayList<MethodDeclaration>();
        ArrayList<MethodDeclaration> aMethodStack=new ArrayList<MethodDeclaration>();
        
        // The block-comment state carries across lines, unlike the literal flags below.
        boolean aBlockComment=false;
        
        int anAnonymousCount=0;
        
        for (int i=0;i<lines.size();i++)
          {
            String aLine=lines.get(i);
            
            // The literal flags reset on each line, so a string or char literal is never treated
            // as spanning lines.
            boolean aString=false,aChar=false;
            
            for (int j=0;j<aLine.length();j++)
              {
                String aChar_=aLine.substring(j,j+1);
                String aLine2=aLine.substring(0,j+1);
                
                String aPreviousChar=precedingText(aLine,j,1);
                
                // Escapes are checked only inside a literal. A quote right after one backslash
                // does not close it, but after two backslashes it does, so a literal ending in an
                // escaped backslash still closes.
                boolean aBackslash=(!aString && !aChar) ? false : aPreviousChar.equals("\\");
                
                boolean aDoubleBackslash=(!aString && !aChar) ? false : precedingText(aLine,j,2).equals("\\\\");
                if (aDoubleBackslash) aBackslash=false;

                // Order matters: an open block comment swallows everything up to its end, a //
                // ends scanning of the line, then string and char literals are tracked. Only code
                // outside all of these reaches the brace and declaration checks.
                if (aBlockComment)
                  {
                    // The check looks at the previous character, so the comment ends once the
                    // slash after the star is reached.
                    if (aPreviousChar.equals("*") && aChar_.equals("/") && !aString && !aChar) aBlockComment=false;
                  }
                else if (aPreviousChar.equals("/") && aChar_.equals("*") && !aString && !aChar) aBlockComment=true;
                else if (aPreviousChar.equals("/") && aChar_.equals("/") && !aString && !aChar) break;
                else if (aString)
                  {
                    if (aChar_.equals("\"") && !aBackslash) aString=false;
                  }
                else if (aChar_.equals("\"") && !aBackslash && !aChar) aString=true;
                else if (aChar)
                  {
                    if (aChar_.equals("'") && !aBackslash) aChar=false;
                  }
                else if (aChar_.equals("'") && !aBackslash && !aString) aChar=true;
                else
                  {
                    boolean isOpen=aChar_.equals("{") && !aBackslash;
                    boolean isClose=aChar_.equals("}") && !aBackslash;
            
                    if (isOpen) { aLevel++; aBraceDepth++; }
                    if (isClose) { aLevel--; aBraceDepth--; }
                    
                    // The seven characters before j must be exactly " class ", so j is the first
                    // character of the name. "public class Foo {" yields Foo, but a class keyword
                    // at column 0 or after a tab does not match.
                    String aSeparator=precedingText(aLine,j,7);
                    
                    if (aSeparator.equals(" class "))
                      {
                        int aDivider=aLine.indexOf(" ",j+1);
                        // The name runs to the next space or to the line end, so "class Foo{"
                        // yields "Foo{".
                        String aClassName=(aDivider<0) ? aLine.substring(j) : aLine.substring(j,aDivider);
                        ClassSection aParent=(aClassStack.size()==0) ? null : aClassStack.get(aClassStack.size()-1);
                        // The level and brace depth recorded here are those before the class's own
                        // { is counted when that brace comes later on the line.
                        aClass=new ClassSection(this,aParent,aClassName,aLevel,aBraceDepth,i,-1);
                        aClassStack.add(aClass);
                        classes.add(aClass);
                        if (aParent!=null) aParent.innerClasses.add(aClass);
                        System.out.println("Class '"+aClassName+"' depth "+aLevel+" on line "+(i+1));
                      }
                    // Only these three anonymous types are recognised, by the text up to j ending
                    // with, for example, "new Runnable()". They are named Anonymous0, Anonymous1
                    // and so on, in order of appearance in this file.
                    if (aLine2.endsWith("new Runnable()") || aLine2.endsWith("new Thread()") || aLine2.endsWith("new ActionListener()"))
                      {
                        String aClassName="Anonymous"+anAnonymousCount;
                        anAnonymousCount++;
                        ClassSection aParent=(aClassStack.size()==0) ? null : aClassStack.get(aClassStack.size()-1);
                        aClass=new ClassSection(this,aParent,aClassName,aLevel,aBraceDepth,i,-1);
                        aClassStack.add(aClass);
                        classes.add(aClass);
                        if (aParent!=null) aParent.innerClasses.add(aClass);
                        System.out.println("Anonymous class '"+aClassName+"' depth "+aLevel+" on line "+(i+1));
                      }
                      
                    // A class closes when an unquoted } brings the brace depth back to the value
                    // recorded at its declaration. A top-level class recorded at 0 closes on the }
                    // that takes the count from 1 to 0, and the enclosing class becomes current
                    // again.
                    if (aClass!=null)
                      if (isClose && aClass.braceDepth==aBraceDepth)
                        {
                          aClass.endLine=i;
                          System.out.println("Class '"+aClass.name+"' close on line "+(i+1));
                          aClassStack.remove(aClassStack.size()-1);
                          aClass=((aClassStack.size()==0) ? null : aClassStack.get(aClassStack.size()-1));
                        }
                        
                    // Declarations are only looked for at the first ( of a line and at exactly one
                    // level inside the current class, so calls in method bodies, which sit deeper,
                    // are not parsed as declarations. For a class at level 0 this means level 1.
                    if (aClass!=null)
                      if (aLevel==aClass.depth+1 && aChar_.equals("(") && aLine.indexOf("(")==j)
                        {
                          // i+1==0 is always false here, which keeps parseMethod's diagnostic
                          // printing off.
                          MethodDeclaration aMethod=parseMethod(aClass,i,aLine,j,aBraceDepth,i+1==0);
                          if (aMethod!=null) aClass.methods.add(aMethod);
                          if (aMethod!=null) aMethodStack.add(aMethod);
                          if (aMethod!=null) methods.add(aMethod);
                          if (aMethod!=null) System.out.println("Method '"+aMethod.name+"' return '"+aMethod.returnType+"' on line "+(i+1)+" level "+aLevel);
                        }
                      
                    
                    // Only the most recently opened method is checked for closing.
                    MethodDeclaration aMethod=(aMethodStack.size()>0) ? aMethodStack.get(aMethodStack.size()-1) : null;
                    
                    // A method closes on the } that restores the brace depth recorded at its (;
                    // for example, depth 1 rises to 2 at the body's { and returns to 1. bodyLines
                    // then copies everything from the declaration line through the closing line.
                    if ((aMethod!=null) && isClose && aMethod.braceDepth==aBraceDepth)
                      {
                        aMethod.endLine=i;
                        System.out.println("Method '"+aMethod.name+"' close on line "+(i+1));
                        aMethod.bodyLines=new ArrayList<String>(lines.subList(aMethod.startLine,aMethod.endLine+1));
                        aMethodStack.remove(aMethodStack.size()-1);
                      }
                      
                    // A method ends at a semicolon only when its modifiers include the word
                    // abstract. Any other declaration without a body stays open, and parse throws
                    // after the scan.
                    if ((aMethod!=null))
                      if (aMethod.modifiers.indexOf("abstract")>=0 && aChar_.equals(";"))
                      {
                        aMethod.endLine=i;
                        System.out.println("Method '"+aMethod.name+"' (abstract) close on line "+(i+1));
                        aMethod.bodyLines=new ArrayList<String>(lines.subList(aMethod.startLine,aMethod.endLine+1));
                        aMethodStack.remove(aMethodStack.size()-1);
                      }
                  }
              }
          }
          
        // After the last line, the braces must balance and no method may still be open; otherwise
        // parse throws and FindProguardErrors stops its scan there.
        if (aLevel!=0) throw new RuntimeException("SourceFile : File '"+path+"' ("+lines.size()+" lines) ends on block level "+aLevel);
        else if (aMethodStack.size()>0) throw new RuntimeException("SourceFile : File '"+path+"' ("+lines.size()+" lines) ends with method stack size "+aMethodStack.size());
        
        // This must run after the scan, since each class reads every other class's method list.
        for (ClassSection aSection : classes) aSection.collectPrivateMethods(classes);
        
        // The first class recorded is the first one declared in the file.
        outermostClass=(classes.size()>0) ? classes.get(0) : null;
        
        // A class or method whose closing was never seen still has endLine -1, and this makes
        // parse throw.
        for (ClassSection aSection : classes) if (aSection.endLine<0) throw new RuntimeException("SourceFile : Class '"+aSection.name+"' (line "+(1+aSection.startLine)+") has not been closed");
        for (MethodDeclaration aMethod : methods) if (aMethod.endLine<0) throw new RuntimeException("SourceFile : Method '"+aMethod.name+"' (line "+(1+aMethod.startLine)+") has not been closed");
      }
      
    // ------------------------------------------------------------------------------------------------
    // Processing
    // ------------------------------------------------------------------------------------------------
    
    final void reportProblems(ArrayList<String> someProblems)
      {
        // Only parse sets classes, so this must run after it. Anonymous classes count toward the
        // two.
        if (classes.size()<2) return; // Ignore files with a single class
        
        // Findings are appended in the order the methods were found, two lines each.
        for (MethodDeclaration aMethod : methods) aMethod.findPrivateCalls(someProblems);
      }
      

    // ------------------------------------------------------------------------------------------------
    // Attributes
    // ------------------------------------------------------------------------------------------------
    
    private String path;
    private byte[] content;
    /**
     * This holds one entry per file line, counted from 0; the startLine and endLine values of
     * classes and methods index into it.
     */
    private ArrayList<String> lines;
    private ArrayList<ClassSection> classes;
    private ClassSection outermostClass;
    private ArrayList<MethodDeclaration> methods;
    private boolean parsed;

  }
