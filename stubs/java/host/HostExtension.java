package host;

import com.torvibex.tool.connection.ConnectionManager;
import com.torvibex.tool.extension.Extension;
import com.torvibex.tool.image.ImageReadManager;
import com.torvibex.tool.image.ImageWriteManager;

/**
 * Stand-in for the extensions of the larger program's modules: registers an image reader and writer
 * over javax.imageio and a connection factory over the library's JdbcConnector.
 */
public final class HostExtension implements Extension
	{
	public String getDescription ()
		{  return "ImageIO PNG and JDBC connections (stand-in)";  }

	public void register ()
		{
		ImageReadManager.addFactory (ImageIOReader.class.getName ());
		ImageWriteManager.addFactory (ImageIOWriter.class.getName ());
		ConnectionManager.addFactory (JdbcConnectionFactory.class.getName ());
		}

	public void unregister ()
		{
		ImageReadManager.removeFactory (ImageIOReader.class.getName ());
		ImageWriteManager.removeFactory (ImageIOWriter.class.getName ());
		ConnectionManager.removeFactory (JdbcConnectionFactory.class.getName ());
		}
	}
