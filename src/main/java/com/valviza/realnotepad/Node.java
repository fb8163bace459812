package com.valviza.realnotepad;

/**
 * A node holding a piece of text, linked to a left and a right node.
 */
public class Node {
	
	/**
	 * Both links start null until set. This class does not check that the links between nodes
	 * agree.
	 */
	Node left, right;
	String text;
	
	public Node getLeft() {
		return left;
	}
	public void setLeft(Node left) {
		this.left = left;
	}
	public void setText(String text) {
		this.text = text;
	}
	public Node getRight() {
		return right;
	}
	public void setRight(Node right) {
		this.right = right;
	}
	public String getText() {
		return text;
	}
	
}
