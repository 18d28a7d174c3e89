package module_demo;

import com.torvibex.tool.resource.ResourceLoader;

import java.io.InputStream;

/** The resource loader class of the test module "demo" (host part); its resources are in the module's jar. */
public final class ModuleResources extends ResourceLoader
	{
	public ModuleResources ()
		{
		super ("demo");
		}
	
	@Override
	public InputStream getResourceAsStream (String path)
		{
		return getClass ().getResourceAsStream (path);
		}
	
	@Override
	public InputStream getImageResource (String path)
		{
		return getResourceAsStream ("/resources_demo/image/" + path);
		}
	}
