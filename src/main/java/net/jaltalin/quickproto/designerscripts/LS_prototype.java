/*
 * Holds the prototype layout's designer scripts: two screen variants and a general script. Each
 * variant checks whether the play button runs into the undo button. If it does, the variant hides
 * the page arrows and packs the page and undo buttons against the overflow button. It then sizes
 * the page-name widgets and fits the drawing panel around the controls panel. The general script
 * scales all views.
 */
package net.jaltalin.quickproto.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_prototype{

/**
 * Lays out the button bar horizontally: overlap is tested on left edges, and buttons are moved
 * with setLeft.
 */
public static void LS_320x480_1(anywheresoftware.b4a.BA ba, android.view.View view, anywheresoftware.b4a.keywords.LayoutValues LV, 
java.util.Map designerProperties, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
 LayoutBuilder.setScaleRate(0.3);
 // The play button's right edge is its left plus its width. For example, left 150 and width 60
 // give 210, which is past an undo left of 200.
 if (views.get("playbutton").vw.getLeft()+views.get("playbutton").vw.getWidth()>views.get("undobutton").vw.getLeft()) { 
views.get("previouspagebutton").vw.setVisible(ba.parseBoolean("false"));
views.get("nextpagebutton").vw.setVisible(ba.parseBoolean("false"));
// Packs from right to left: an overflow left of 280 and a page width of 40 put the page button at
// 240, and an undo width of 40 then puts undo at 200.
views.get("pagebutton").vw.setLeft((int)(0d+views.get("overflowbutton").vw.getLeft()-(views.get("pagebutton").vw.getWidth())));
views.get("undobutton").vw.setLeft((int)(0d+views.get("pagebutton").vw.getLeft()-(views.get("undobutton").vw.getWidth())));
}
views.get("penpalette").vw.setLeft((int)(0d));
views.get("penpalette").vw.setTop((int)(0d+views.get("controlspanel").vw.getTop()-(views.get("penpalette").vw.getHeight())));
views.get("pagenamelabel").vw.setLeft((int)(0d));
views.get("pagenamelabel").vw.setWidth((int)(0d+views.get("pagerenamebutton").vw.getLeft()-(0)));
views.get("pagenameedit").vw.setLeft((int)(0d));
views.get("pagenameedit").vw.setWidth((int)(0d+views.get("pagenameeditokbutton").vw.getLeft()-(0)));
views.get("drawingpanel").vw.setLeft((int)(0d));
views.get("drawingpanel").vw.setWidth((int)(0d+width*1.0-(0)));
views.get("drawingpanel").vw.setTop((int)(0d));
// The height stops one pixel short of the controls panel's top, which leaves a gap.
views.get("drawingpanel").vw.setHeight((int)(0d+views.get("controlspanel").vw.getTop()-1.0-(0)));
// Centres the prompt using integer halves: a panel at left 0 with width 320 and a label width of
// 100 give 160 - 50 = 110.
views.get("promptlabel").vw.setLeft((int)(0d+views.get("drawingpanel").vw.getLeft()+views.get("drawingpanel").vw.getWidth()/2-(views.get("promptlabel").vw.getWidth()/2)));
views.get("promptlabel").vw.setTop((int)(0d+views.get("drawingpanel").vw.getTop()+views.get("drawingpanel").vw.getHeight()/2-(views.get("promptlabel").vw.getHeight()/2)));

}
public static void LS_480x320_1(anywheresoftware.b4a.BA ba, android.view.View view, anywheresoftware.b4a.keywords.LayoutValues LV, 
java.util.Map designerProperties, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
 LayoutBuilder.setScaleRate(0.3);
 if (views.get("playbutton").vw.getTop()+views.get("playbutton").vw.getHeight()>views.get("undobutton").vw.getTop()) { 
views.get("previouspagebutton").vw.setVisible(ba.parseBoolean("false"));
views.get("nextpagebutton").vw.setVisible(ba.parseBoolean("false"));
views.get("pagebutton").vw.setTop((int)(0d+views.get("overflowbutton").vw.getTop()-(views.get("pagebutton").vw.getHeight())));
views.get("undobutton").vw.setTop((int)(0d+views.get("pagebutton").vw.getTop()-(views.get("undobutton").vw.getHeight())));
}
views.get("pagenamelabel").vw.setLeft((int)(0d));
views.get("pagenamelabel").vw.setWidth((int)(0d+views.get("pagerenamebutton").vw.getLeft()-(0)));
views.get("pagenameedit").vw.setLeft((int)(0d));
views.get("pagenameedit").vw.setWidth((int)(0d+views.get("pagenameeditokbutton").vw.getLeft()-(0)));
views.get("drawingpanel").vw.setLeft((int)(0d));
// The panel fills the space left of the controls panel, ending one pixel before it, and takes that
// panel's top and height, since top plus height minus top is just the height.
views.get("drawingpanel").vw.setWidth((int)(0d+views.get("controlspanel").vw.getLeft()-1.0-(0)));
views.get("drawingpanel").vw.setTop((int)(0d+views.get("controlspanel").vw.getTop()));
views.get("drawingpanel").vw.setHeight((int)(0d+views.get("controlspanel").vw.getTop()+views.get("controlspanel").vw.getHeight()-views.get("controlspanel").vw.getTop()));

}
public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View view, anywheresoftware.b4a.keywords.LayoutValues LV, 
java.util.Map designerProperties, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
 LayoutBuilder.setScaleRate(0.3);
 LayoutBuilder.scaleAll(views);

}
}
