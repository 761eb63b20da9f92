/*
 * Holds the main layout's general designer script, which sets the scale rate to 0.3 and then
 * scales every view in the map in one pass.
 */
package net.jaltalin.quickproto.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_main{

public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View view, anywheresoftware.b4a.keywords.LayoutValues LV, 
java.util.Map designerProperties, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
 LayoutBuilder.setScaleRate(0.3);
 LayoutBuilder.scaleAll(views);

}
}
