package com.torvibex.tool.dataobject.soap;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.util.Base64;
import com.torvibex.tool.dataobject.util.DataObjectFactory;
import com.torvibex.tool.dataobject.util.VariantHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPMessage;

public final class SOAPMessageReader {
  
  private static final String MODULE = "SOAPMessageReader";
  
  /**
   * The nil attribute is looked up in whatever namespace the element binds to the prefix xsi. A
   * missing attribute gives false, and the comparison ignores case, so "TRUE" also counts as nil.
   */
  private static boolean isNull(SOAPFactory factory, SOAPElement element) throws Exception {
    String nullStr = element.getAttributeValue(
        factory.createName("nil", "xsi", element.getNamespaceURI("xsi"))
        );
    return (nullStr != null && nullStr.equalsIgnoreCase("true"));
  }
  
  private static Object readPrimitive(
      SOAPFactory factory, SOAPElement element, DataPropertyDefinition property
  ) throws Exception {
    if(isNull(factory, element)) { return null; }
    String valStr = element.getTextContent();
    if(valStr == null) { return null; }
    // The type code picks the wrapper: 4 parses the text as an Integer, 9 returns it unchanged and
    // 10 goes through VariantHandler. Malformed number text throws here, and DataObjectInitializer
    // catches that per property; Boolean gives false for any text other than true, and code 8
    // keeps only the first character.
    switch(Integer.parseInt(property.getPrimitiveValueType())) {
    case 1: return Boolean.valueOf(valStr);
    case 2: return new Byte(valStr);
    case 3: return new Short(valStr);
    case 4: return new Integer(valStr);
    case 5: return new Long(valStr);
    case 6: return new Float(valStr);
    case 7: return new Double(valStr);
    case 8: return new Character(valStr.charAt(0));
    case 9: return valStr;
    case 10: return VariantHandler.fromString(valStr);
    default: throw new RuntimeException(MODULE + " : Illegal primitive property type " + property);
    }
  }
  
  private static Object readPrimitives(
      SOAPFactory factory, SOAPElement element, DataPropertyDefinition property
  ) throws Exception {
    if(isNull(factory, element)) { return null; }
    // Byte arrays arrive as a single base64 text rather than as one child element per item.
    if(Integer.parseInt(property.getPrimitiveValueType()) == 2) {
      // Special case if the primitive values are bytes
      if(isNull(factory, element)) { return null; }
      String base64Str = element.getTextContent();
      if(base64Str == null) { return null; }
      return Base64.fromBase64(base64Str);
    }
    {
      // Generic case
      ArrayList<String> list = new ArrayList<String>();
      // WARNING: THIS WILL GO HORRIBLY WRONG IF A CHILD ELEMENT IS NOT A DATA VALUE
      // i.e. it needs to be one of <item></item>, <item/>, or a value.
      for(Iterator iter = element.getChildElements(); iter.hasNext(); ) {
        SOAPElement elt = (SOAPElement) iter.next();
        // Nil items are kept as null so positions in the list still match the item order.
        list.add(isNull(factory, elt) ? null : elt.getTextContent());
      }
      int N = list.size();
      switch(Integer.parseInt(property.getPrimitiveValueType())) {
      case 1: {
        boolean[] vals = new boolean[N];
        // Boolean.valueOf turns a null item into false. In the numeric and char cases below, a
        // null item makes parsing throw instead.
        for(int i = 0; i < N; ++i) { vals[i] = Boolean.valueOf(list.get(i)).booleanValue(); }
        return vals;
      }
      case 2: {
        byte[] vals = new byte[N];
        for(int i = 0; i < N; ++i) { vals[i] = Byte.parseByte(list.get(i)); }
        return vals;
      }
      case 3: {
        short[] vals = new short[N];
        for(int i = 0; i < N; ++i) { vals[i] = Short.parseShort(list.get(i)); }
        return vals;
      }
      case 4: {
        int[] vals = new int[N];
        for(int i = 0; i < N; ++i) { vals[i] = Integer.parseInt(list.get(i)); }
        return vals;
      }
      case 5: {
        long[] vals = new long[N];
        for(int i = 0; i < N; ++i) { vals[i] = Long.parseLong(list.get(i)); }
        return vals;
      }
      case 6: {
        float[] vals = new float[N];
        for(int i = 0; i < N; ++i) { vals[i] = Float.parseFloat(list.get(i)); }
        return vals;
      }
      case 7: {
        double[] vals = new double[N];
        for(int i = 0; i < N; ++i) { vals[i] = Double.parseDouble(list.get(i)); }
        return vals;
      }
      case 8: {
        char[] vals = new char[N];
        for(int i = 0; i < N; ++i) { vals[i] = list.get(i).charAt(0); }
        return vals;
      }
      case 9: {
        String[] vals = new String[N];
        // Strings are copied as they are, so nil items stay null in the returned array.
        for(int i = 0; i < N; ++i) { vals[i] = list.get(i); }
        return vals;
      }
      case 10: {
        Object[] vals = new Object[N];
        for(int i = 0; i < N; ++i) { vals[i] = VariantHandler.fromString(list.get(i)); }
        return vals;
      }
      default: throw new RuntimeException(MODULE + " : Illegal primitive property type " + property);
      }
    }
  }
  
  /**
   * The lookup name joins the property name with the parent's own prefix and namespace URI, so
   * children must share the parent's namespace. Exactly one match is required: none or two both
   * throw.
   */
  private static SOAPElement getChild(
      SOAPFactory factory, SOAPElement element, DataPropertyDefinition property
  ) throws Exception {
    String localName = property.getName();
    String prefix = element.getElementName().getPrefix();
    String uri = element.getElementName().getURI();
    Name name = factory.createName(localName, prefix, uri);
    Iterator iter = element.getChildElements(name);
    if(iter.hasNext()) {
      SOAPElement ret = (SOAPElement) iter.next();
      if(iter.hasNext()) { throw new RuntimeException(MODULE + " : More than one child element for " + property); }
      else { return ret; }
    }
    throw new RuntimeException(MODULE + " : No child element for " + property);
  }
  
  /**
   * Uses the same name rule as getChild but accepts any count, so no matching children gives an
   * empty array rather than an error.
   */
  private static SOAPElement[] getChildren(
      SOAPFactory factory, SOAPElement element, DataPropertyDefinition property
  ) throws Exception {
    ArrayList<SOAPElement> list = new ArrayList<SOAPElement>();
    String localName = property.getName();
    String prefix = element.getElementName().getPrefix();
    String uri = element.getElementName().getURI();
    Name name = factory.createName(localName, prefix, uri);
    Iterator iter = element.getChildElements(name);
    
    for( ; iter.hasNext(); ) { list.add((SOAPElement) iter.next()); }
    
    return list.toArray(new SOAPElement[0]);
  }
  
  /**
   * A multi-valued primitive property sits in one wrapper child whose children are the items. A
   * multi-valued object property is written as repeated sibling elements with the same name.
   */
  static Object readPropertyValue(SOAPFactory factory, SOAPElement element, DataPropertyDefinition property) throws Exception {
    if(property.hasPrimitiveValues()) {
      if(property.hasSingleValue()) {
        return readPrimitive(factory, getChild(factory, element, property), property);
      }
      return readPrimitives(factory, getChild(factory, element, property), property);
    }
    if(property.hasSingleValue()) {
      return readObject(factory, getChild(factory, element, property));
    }
    return readObjects(factory, getChildren(factory, element, property));
  }
  
  /**
   * A nil element returns null without creating anything. Otherwise the xsi:type value selects the
   * class, and the initializer fills its properties from this element's children.
   */
  public static I_DataObject readObject(SOAPFactory factory, SOAPElement element) throws Exception {
    if(isNull(factory, element)) { return null; }
    return DataObjectFactory.create(
        element.getAttributeValue(
            factory.createName("type", "xsi", element.getNamespaceURI("xsi"))
            ),
            new DataObjectInitializer(factory, element)
        
        );
  }
  
  public static I_DataObject[] readObjects(SOAPFactory factory, SOAPElement[] element) throws Exception {
    // The result keeps the input length and order, with null in place of each nil element.
    I_DataObject[] ret = new I_DataObject[element.length];
    for(int i = 0; i < element.length; ++i) {
      ret[i] = readObject(factory, element[i]);
    }
    return ret;
  }
  
  public static SOAPOperationIO read(SOAPMessage message, int type) throws Exception {
    // For type 1 the body holds one child element named after the operation, whose
    // children are the values; otherwise the values are the body's own children.
    SOAPBody body = message.getSOAPPart().getEnvelope().getBody();
    SOAPElement parent;
    Iterator iter;
    if(type == SOAPOperationIO.RPC) {
      Iterator iter0 = body.getChildElements();
      if(!iter0.hasNext()) {
        throw new RuntimeException(MODULE + " : SOAP body does not have any child elements");
      }
      // Only the first body child is used as the operation element; later body children are not
      // read.
      parent = (SOAPBodyElement) iter0.next();
      iter = parent.getChildElements();
    }
    else {
      parent = null;
      iter = body.getChildElements();
    }
    
    // One factory per call is shared by the whole recursive read for building lookup names.
    SOAPFactory factory = SOAPFactory.newInstance();
    
    ArrayList<String> parameterNames = new ArrayList<String>();
    ArrayList<I_DataObject> parameterValues = new ArrayList<I_DataObject>();
    
    for( ; iter.hasNext(); ) {
      SOAPElement element = (SOAPElement) iter.next();
      // The name is the local part only, so the namespace is dropped; duplicate names are kept in
      // document order.
      String paramName = element.getElementName().getLocalName();
      I_DataObject paramVal = readObject(factory, element);
      parameterNames.add(paramName);
      parameterValues.add(paramVal);
    }
    
    // Outside RPC there is no wrapper element, so the operation name is null.
    String operationName = (parent == null ? null : parent.getElementName().getLocalName());
    return new SOAPOperationIO(
        type,
        operationName,
        parameterNames.toArray(new String[0]),
        parameterValues.toArray(new I_DataObject[0])
        );
  }
  
  public static SOAPOperationIO read(InputStream stream, int type) throws Exception {
    MessageFactory factory = MessageFactory.newInstance();
    MimeHeaders headers = new MimeHeaders();
    // The content type is fixed, so the stream is always parsed as UTF-8 text/xml whatever it came
    // from.
    headers.addHeader("Content-Type", "text/xml; charset=utf-8");
    SOAPMessage message = factory.createMessage(headers, stream);
    return read(message, type);
  }

  /**
   * Only static methods are offered, so no instances are made.
   */
  private SOAPMessageReader() {}
  
}
