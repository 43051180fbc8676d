/*
 * Reads the child tags of one XML block and builds display elements from them. parseUntilEnd
 * dispatches each start tag by name to a registered handler, and each handler parses one element.
 * Each element that parses successfully goes under parentGroup if one is set, otherwise into the
 * engine container, and is recorded in elements; a Trigger is kept apart. show() makes the
 * recorded elements full size and starts the trigger, while setActive() enables or disables them
 * and collapses them to zero scale. setParentGroup must be called before parsing to affect where
 * elements are attached.
 */
package com.obrenix.adengine.lk_unlock;

import com.obrenix.adengine.lk_command.TriggerElement;
import com.obrenix.adengine.lk_sdk.EngineContext;
import com.obrenix.adengine.lk_sdk.interfaces.AnimatedElement;
import com.obrenix.adengine.lk_sdk.interfaces.TagHandler;
import com.obrenix.adengine.lk_view.ElementContainer;
import com.obrenix.adengine.lk_view.FrameElement;
import com.obrenix.adengine.lk_view.GroupElement;
import com.obrenix.adengine.lk_view.ImageElement;
import com.obrenix.adengine.lk_view.ImageNumberElement;
import com.obrenix.adengine.lk_view.TextElement;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ElementLoader {

	/**
	 * When non-null at parse time, new elements are attached to this group instead of being added
	 * to the container.
	 */
	protected GroupElement parentGroup;
	private ElementContainer container;
	private EngineContext engine;
	/**
	 * Only elements whose parse returned true, in document order; show, setPosition and setActive
	 * all walk this list.
	 */
	private ArrayList<AnimatedElement> elements;
	/**
	 * At most one trigger is kept, and show() starts it if present.
	 */
	private TriggerElement trigger;

	public ElementLoader(EngineContext engine) {
		this.engine = engine;
		this.container = engine.container;
		elements = new ArrayList<AnimatedElement>();
		// Must run before parseUntilEnd, which reads tagHandlers.
		this.registerTagHandlers();
	}

	/**
	 * Restores scale 1 and refreshes each element, undoing the zero scale that setActive applies,
	 * then starts the trigger and marks the loader started.
	 */
	public void show() {
		for (AnimatedElement e : elements) {
			e.setScaleX(1);
			e.setScaleY(1);
			e.refresh();
		}
		if (trigger != null) {
			trigger.start();
		}
		this.started = true;
	}

	/**
	 * Поместить все элементы группы
	 */
	public void setPosition(float x, float y) {
		for (AnimatedElement e : elements) {
			e.setPosition(x, y);
		}
	}

	public void setParentGroup(GroupElement group) {
		parentGroup = group;
	}

	/**
	 * Both branches zero the scale, so elements stay invisible until show() runs again, and
	 * started is reset either way.
	 */
	public void setActive(boolean active) {
		for (AnimatedElement e : elements) {
			if (active) {
				e.enable();
			} else {
				e.disable();
			}
			e.setScaleX(0);
			e.setScaleY(0);
		}
		this.started = false;
	}

	private boolean started;

	private HashMap<String, TagHandler<XmlPullParser, Void>> tagHandlers;


	/**
	 * Returns true only on reaching an end tag named tagName, and false at end of document or on
	 * any error.
	 */
	public boolean parseUntilEnd(XmlPullParser parser, String tagName) {
		try {
			int eventType = parser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						// Unknown tag names have no handler and are skipped, but their children
						// are still visited by this loop.
						TagHandler<XmlPullParser, Void> handler = tagHandlers.get(parser.getName());
						if (handler != null) {
							handler.handle(parser);
						}
						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equals(tagName)) {
							return true;
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	private void registerTagHandlers() {
		tagHandlers = new HashMap<String, TagHandler<XmlPullParser, Void>>();
		tagHandlers.put("Image", new TagHandler<XmlPullParser, Void>() {

			@Override
			public Void handle(XmlPullParser p) {
				parseImage(p);
				return null;
			}
		});
		tagHandlers.put("Frame", new TagHandler<XmlPullParser, Void>() {
			@Override
			public Void handle(XmlPullParser p) {
				parseFrame(p);
				return null;
			}
		});
		tagHandlers.put("Text", new TagHandler<XmlPullParser, Void>() {

			@Override
			public Void handle(XmlPullParser p) {
				parseText(p);
				return null;
			}
		});
		tagHandlers.put("ImageNumber", new TagHandler<XmlPullParser, Void>() {
			@Override
			public Void handle(XmlPullParser p) {
				parseImageNumber(p);
				return null;
			}

		});
		tagHandlers.put("Group", new TagHandler<XmlPullParser, Void>() {
			@Override
			public Void handle(XmlPullParser p) {
				parseGroup(p);
				return null;
			}
		});
		tagHandlers.put("Trigger", new TagHandler<org.xmlpull.v1.XmlPullParser, Void>() {
			@Override
			public Void handle(XmlPullParser p) {
				parseTrigger(p);
				return null;
			}
		});
	}

	private void parseGroup(XmlPullParser p) {
		GroupElement g = new GroupElement(engine);
		if (g.parse(p, "Group")) {
			if (parentGroup != null) {
				g.setParentGroup(parentGroup);
			} else {
				container.addElement(g);
			}
			elements.add(g);
		}

	}


	private void parseImageNumber(XmlPullParser p) {
		ImageNumberElement e = new ImageNumberElement(engine);
		if (e.parse(p, "ImageNumber")) {
			if (parentGroup != null) {
				e.setParentGroup(parentGroup);
			} else {
				container.addElement(e);
			}
			elements.add(e);
		}
	}

	private void parseText(XmlPullParser p) {
		TextElement e = new TextElement(engine);
		if (e.parse(p, "Text")) {
			if (parentGroup != null) {
				e.setParentGroup(parentGroup);
			} else {
				container.addElement(e);
			}
			elements.add(e);
		}
	}

	private void parseImage(XmlPullParser p) {
		ImageElement e = new ImageElement(engine);
		if (e.parse(p, "Image")) {
			if (parentGroup != null) {
				e.setParentGroup(parentGroup);
			} else {
				container.addElement(e);
			}
			elements.add(e);
		}
	}

	/**
	 * The field is assigned before parsing, so a failed Trigger also discards any trigger kept
	 * from an earlier tag, while a successful one replaces it.
	 */
	private void parseTrigger(XmlPullParser p) {
		trigger = new TriggerElement(engine);
		if (!trigger.parse(p, "Trigger")) {
			trigger = null;
		}
	}

	private void parseFrame(XmlPullParser p) {
		FrameElement e = new FrameElement(engine);
		if (e.parse(p, "Frame")) {
			if (parentGroup != null) {
				e.setParentGroup(parentGroup);
			} else {
				container.addElement(e);
			}
			elements.add(e);
		}
	}

	public boolean isStarted() {
		return started;
	}
}
