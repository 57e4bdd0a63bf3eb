package com.norvimex.promo;

import com.norvimex.fwk.util.io.FileUtilities;

import java.io.File;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * This class is an Extension of the property override configurer that makes the
 * path of the configuration relative to the framework configuration path.
 */

public class PropertyOverrideConfigurer extends org.springframework.beans.factory.config.PropertyOverrideConfigurer {
  /**
   * This method is overriden in order to make the path relative to the
   * framework configuration path.
   * 
   * @see org.springframework.beans.factory.config.PropertyOverrideConfigurer
   */
  public void setLocation(Resource location)
  {
    try
    {
      // location.getFile requires a resource resolvable to a file system path; a resource inside a
      // jar throws here.
      File configPathRelativeFile = FileUtilities.getFrameworkRelativePath(location.getFile().getPath()).getCanonicalFile();
      Resource configPathRelativeResource = new FileSystemResource(configPathRelativeFile);
      super.setLocation(configPathRelativeResource);
    }
    catch (Exception e)
    {
      // On failure no location is passed on, so these overrides are not applied.
      logger.error("Error making property file relative to promo initialization path. There is a possibility the application can't start.", e);
    }
  }
}
