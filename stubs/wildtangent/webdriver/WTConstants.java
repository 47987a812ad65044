// Stand-in for the 3D engine (package wildtangent.webdriver), which cannot be had here: it draws nothing.
package wildtangent.webdriver;

/**
 * The engine's constants; the project names none of them.
 */
public interface WTConstants
{
}
