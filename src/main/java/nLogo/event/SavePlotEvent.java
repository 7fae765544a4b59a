/*
 * Pairs a GraphWidget with a target path and delivers both, unchanged and unchecked, to every
 * SavePlotEventHandler that raise finds; both are fixed at construction.
 */
package nLogo.event;

import nLogo.window.graphing.GraphWidget;

/**
 * Asks for the points of a plot to be written to a file as CSV.
 */
public class SavePlotEvent extends Event {

	private GraphWidget graph;
	private String path;

	public GraphWidget graph() {
		return graph;
	}

	public String path() {
		return path;
	}

	/**
	 * Standard interface method.
	 */
	public void beHandledBy(EventHandler handler) {
		((SavePlotEventHandler)handler).handleSavePlotEvent(this);
	}

	public SavePlotEvent(SavePlotEventRaiser source, GraphWidget graph, String path) {
		super(source);
		this.graph = graph;
		this.path = path;
	}

}
