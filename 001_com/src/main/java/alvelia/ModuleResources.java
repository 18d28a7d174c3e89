/*
 * Resource loader named core_tool; streams resolve relative to this class, and image names map
 * into one fixed folder.
 */
package alvelia;

import com.torvibex.tool.resource.ResourceLoader;

import java.io.InputStream;

public final class ModuleResources extends ResourceLoader

{
	public ModuleResources()
	{
		super("core_tool");
	}


	@Override
	public final InputStream getResourceAsStream(String path)
	{
		return getClass().getResourceAsStream(path);
	}


	@Override
	public final InputStream getImageResource(String path)
	{
		// For example, logo.png is read from /resources_core_tool/image/logo.png.
		return getResourceAsStream("/resources_core_tool/image/"+path);
	}
}
