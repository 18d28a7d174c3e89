package module_host;

import com.torvibex.tool.resource.ResourceLoader;

import java.io.InputStream;

/**
 * Stand-in for an application module of the larger program: the resource loader class of the module
 * "host", whose resources (version.ini, extensions.ini) are in its jar.
 */
public final class ModuleResources extends ResourceLoader
	{
	public ModuleResources ()
		{
		super ("host");
		}
	
	@Override
	public InputStream getResourceAsStream (String path)
		{
		return getClass ().getResourceAsStream (path);
		}
	
	@Override
	public InputStream getImageResource (String path)
		{
		return getResourceAsStream ("/resources_host/image/" + path);
		}
	}
