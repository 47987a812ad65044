// Stand-in for the 3D engine (package wildtangent.webdriver), which cannot be had here: it draws nothing.
package wildtangent.webdriver;

/**
 * A bitmap; the stand-in keeps its file name and reads no file.
 */
public class WTBitmap extends WTGroup
{
  final String fileName;

  WTBitmap(WT creator, String fileName)
  {
    super(creator);
    this.fileName = fileName;
  }
}
