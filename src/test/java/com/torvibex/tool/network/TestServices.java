package com.torvibex.tool.network;

import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.binary.ObjectTransportProtocol;
import com.torvibex.tool.mutable.MBoolean;
import com.torvibex.tool.mutable.MInteger;
import com.torvibex.tool.test.TestResult;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host part of the network jobs: an in-process service container, and an agent factory for
 * "direct://" locators that opens a DirectAgent over it. Requests and replies pass through the
 * binary packet format, as they would between two machines.
 */
public final class TestServices implements I_ServiceContainer
	{
	public static final TestServices CONTAINER = new TestServices ();

	private final Map <String, I_ServiceProvider> providers = new LinkedHashMap <> ();

	/** The service's own work: answers a decoded request. */
	public interface Handler
		{
		I_DataObject answer (Object request) throws Exception;
		}

	/** Registers a provider under a name; its handler answers each decoded request. */
	public static void register (String name, Handler handler)
		{
		CONTAINER.providers.put (name, new I_ServiceProvider ()
			{
			public Object process (Object request) throws Exception
				{
				return wire (handler.answer (wire ((I_DataObject)request)));
				}
			public void load (I_ServiceContainer container, ServiceDeclaration declaration) {}
			public void unload () {}
			});
		}

	private static I_DataObject wire (I_DataObject object) throws Exception
		{
		ObjectTransportProtocol protocol = new ObjectTransportProtocol (ObjectTransportProtocol.MAGIC, null);
		byte [] packet = protocol.encodeToArray (1, object, null, true);
		return protocol.decodeFromStream (new ByteArrayInputStream (packet), new MBoolean (false), new MBoolean (false), new MInteger (0), new MInteger (0), false);
		}

	public I_ServiceProvider find (String name)  {  return providers.get (name);  }
	public ServiceDeclaration getDeclaration (I_ServiceProvider provider)  {  return null;  }
	public I_ServiceProvider [] list ()  {  return providers.values ().toArray (new I_ServiceProvider [0]);  }
	public void load (ServiceDeclaration declaration)  {  throw new UnsupportedOperationException ();  }
	public void unload (I_ServiceProvider provider)  {  providers.values ().remove (provider);  }
	public void addListener (I_ServiceListener listener)  {}
	public void removeListener (I_ServiceListener listener)  {}
	public void runTests (String unit, String mask, List <TestResult> tests)  {}

	/** Agent factory registered by class name with Network.addFactory. */
	public static final class Factory implements I_AgentFactory
		{
		public boolean accepts (String location)  {  return location != null && location.startsWith ("direct://");  }
		public String [] getSupportedProtocols ()  {  return new String [] {"direct"};  }
		public I_Agent openAgent (String location)  {  return new DirectAgent (CONTAINER);  }
		public I_Service openService (String location) throws Exception
			{
			return new DirectAgent (CONTAINER).getSharedService (Network.parse (location) [3].substring (1));
			}
		}
	}
