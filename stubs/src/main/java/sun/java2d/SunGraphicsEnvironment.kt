// Stand-in for the JDK's internal graphics environment, for compiling only: at run time the JDK's own class is used.
package sun.java2d

abstract class SunGraphicsEnvironment : java.awt.GraphicsEnvironment()
