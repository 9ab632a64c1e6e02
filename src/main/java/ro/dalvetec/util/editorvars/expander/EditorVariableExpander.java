/*
 * Expands editor-variable expressions into text. expand(String) parses the expression into lexical
 * items, then expandItem walks them: plain text is appended as is, compound items are recursed
 * into, and each variable goes to a resolver. Variable parameters and ask-variable fields are
 * expanded to plain text first, so resolvers only see expanded arguments. Resolver output is
 * parsed and expanded again: always for ask variables, and for other variables only when it
 * contains "${". When no resolver applies, or one returns null, the variable is written back in
 * source form through EditorVariableUtil.serialize.
 */
package ro.dalvetec.util.editorvars.expander;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import ro.dalvetec.util.editorvars.parser.EditorVariablesParser;
import ro.dalvetec.util.editorvars.parser.ParseException;
import ro.dalvetec.util.editorvars.parser.model.AskEditorVariable;
import ro.dalvetec.util.editorvars.parser.model.CompoundLexicalItem;
import ro.dalvetec.util.editorvars.parser.model.EditorVariable;
import ro.dalvetec.util.editorvars.parser.model.LexicalItem;
import ro.dalvetec.util.editorvars.parser.model.PlainText;

public class EditorVariableExpander {
	private static final Logger logger = Logger.getLogger(EditorVariableExpander.class.getName());
	/**
	 * Registration key for the fallback resolver, which getResolver consults when nothing is
	 * registered under the variable's own name.
	 */
	public static final String ANY_VARIABLE_NAME = "";
	/**
	 * Keyed by variable name; registering the same name again replaces the earlier resolver.
	 */
	private Map<String, EditorVariableResolver> resolvers = new HashMap<String, EditorVariableResolver>();
	/**
	 * Passed to every parser this class creates, including the ones that re-parse resolver output.
	 */
	private List<ErrorListener> errorListeners = new ArrayList<ErrorListener>();
	
	public EditorVariableExpander() {
	}
	
	public void addErrorListener(ErrorListener errorListener) {
		errorListeners.add(errorListener);
	}
	
	public void removeErrorListener(ErrorListener errorListener) {
		errorListeners.remove(errorListener);
	}
	
	public void register(String editorVariableName, EditorVariableResolver resolver) {
		resolvers.put(editorVariableName, resolver);
	}

	/**
	 * Concatenates each item's expansion in list order; an empty list yields an empty string.
	 */
	protected String expand(List<LexicalItem> lexicalItems) throws ParseException, OperationCancelledException {
		StringBuilder stringBuilder = new StringBuilder();
		for (LexicalItem item : lexicalItems) {
			expandItem(stringBuilder, item);
		}
		return stringBuilder.toString();
	}

	/**
	 * Nothing is caught here: ParseException and OperationCancelledException from any nested parse
	 * or resolve propagate to the caller.
	 */
	public String expand(String expression) throws ParseException, OperationCancelledException {
		EditorVariablesParser editorVarsParser = new EditorVariablesParser(expression);
		editorVarsParser.addErrorListeners(errorListeners);
		List<LexicalItem> items = editorVarsParser.parse();
		return expand(items);
	}

	/**
	 * Works on a new EditorVariable whose parameters are already expanded, so in ${a(${b})} b is
	 * resolved before a's resolver runs; the parsed item itself is left unchanged.
	 */
	private String expandEditorVariable(EditorVariable edVar) throws ParseException, OperationCancelledException {
		if (logger.isDebugEnabled()) {
			logger.debug("edVar " + edVar.getName());
		}
		List<LexicalItem> params = edVar.getParams();
		if (params != null && !params.isEmpty()) {
			params = expandParameters(params);
			edVar = new EditorVariable(edVar.getName(), params);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Expanded params " + edVar.getParams());
		}		
		
		String expanded = null;
		
		EditorVariableResolver resolver = getResolver(edVar.getName());
		if (logger.isDebugEnabled()) {
			logger.debug(edVar.getName() + ", resolver: " + resolver);
		}
		// With no resolver at all, the variable stays in the output as text, with its parameters
		// already expanded.
		if (resolver == null) {
			expanded = EditorVariableUtil.serialize(edVar);
		} else {
			expanded = resolver.resolve(edVar);
			if (logger.isDebugEnabled()) {
				logger.debug("Expanded " + expanded);
			}
			if (expanded != null) {
				// Only output containing the variable opener is re-parsed, so plain results skip
				// the parser; any variables in the result are expanded recursively through expand.
				if (expanded.contains("${")) {
					EditorVariablesParser parser = new EditorVariablesParser(expanded);
					parser.addErrorListeners(errorListeners);
					List<LexicalItem> newItems = parser.parse();
					expanded = expand(newItems);
				}
			} else {
				expanded = EditorVariableUtil.serialize(edVar);
			}
		}
		
		return expanded;
	}

	/**
	 * An exact name match wins, then the fallback key; the result is null if neither is
	 * registered.
	 */
	private EditorVariableResolver getResolver(String varName) {
		EditorVariableResolver editorVariableResolver = resolvers.get(varName);
		if (editorVariableResolver == null) {
			editorVariableResolver = resolvers.get(ANY_VARIABLE_NAME);
		}
		return editorVariableResolver;
	}

	/**
	 * Each parameter becomes exactly one PlainText, so size and order are kept; e.g. [x, ${y}]
	 * with y resolving to 5 becomes [x, 5].
	 */
	private List<LexicalItem> expandParameters(List<LexicalItem> params)
			throws ParseException, OperationCancelledException {
		List<LexicalItem> newParams = new ArrayList<LexicalItem>();
		for (LexicalItem parameter : params) {
			PlainText plainText = expandLexicalItem(parameter);
			newParams.add(plainText);
		}
		return newParams;
	}

	private PlainText expandLexicalItem(LexicalItem item) throws ParseException, OperationCancelledException {
		StringBuilder expandedValue = new StringBuilder();
		expandItem(expandedValue, item);
		return new PlainText(expandedValue.toString());
	}
	
	/**
	 * Dispatches on getType(); any other type is logged and contributes nothing to the collector.
	 */
	private void expandItem(StringBuilder collector, LexicalItem lexicalItem) throws ParseException, OperationCancelledException {
		if (logger.isDebugEnabled()) {
			logger.debug("Expand item: " + lexicalItem);
		}
		
		if (lexicalItem.getType() == LexicalItem.Type.EDITOR_VARIABLE) {
			EditorVariable edVar = (EditorVariable) lexicalItem;
			String expanded = expandEditorVariable(edVar);
			collector.append(expanded);
		} else if (lexicalItem.getType() == LexicalItem.Type.ASK_EDITOR_VARIABLE) {
			AskEditorVariable edVar = (AskEditorVariable) lexicalItem;
			String expanded = expandAskEditorVariable(edVar);
			collector.append(expanded);
		} else if (lexicalItem.getType() == LexicalItem.Type.PLAIN_TEXT) {
			collector.append(((PlainText) lexicalItem).getText());
		} else if (lexicalItem.getType() == LexicalItem.Type.COMPOUND_ITEM) {
			// Parts append into the same collector, so a compound item expands to the
			// concatenation of its parts.
			List<LexicalItem> parts = ((CompoundLexicalItem) lexicalItem).getLexicalItems();
			for (LexicalItem part : parts) {
				expandItem(collector, part);
			}
		} else {
			logger.error("Unexpected part in parameter " + lexicalItem.getType());
		}
	}

	/**
	 * Pending ask variables take a separate path. Otherwise the message, default value, input
	 * type, answer id and every enumeration key and value are expanded to plain text, and null
	 * fields stay null.
	 */
	private String expandAskEditorVariable(AskEditorVariable askEdVar) throws ParseException, OperationCancelledException {
		if (logger.isDebugEnabled()) {
			logger.debug("Expand ask: " + askEdVar);
		}
		
		if (askEdVar.hasPendingValue()) {
			return expandPendingAskEditorVariable(askEdVar);
		}
		
		LexicalItem message = askEdVar.getMessage();
		if (message != null) {
			message = expandLexicalItem(message);
		}
		
		LexicalItem defaultValue = askEdVar.getDefaultValue();
		if (defaultValue != null) {
			defaultValue = expandLexicalItem(defaultValue);
		}
		
		LexicalItem inputType = askEdVar.getInputType();
		if (inputType != null) {
			inputType = expandLexicalItem(inputType);
		}
		
		LexicalItem answerId = askEdVar.getAnswerId();
		if (answerId != null) {
			answerId  = expandLexicalItem(answerId);
		}
		
		Map<LexicalItem, LexicalItem> valueEnumeration = askEdVar.getValueEnumeration();
		if (valueEnumeration != null) {
			// LinkedHashMap keeps the original entry order for serialization; if two keys expand
			// to the same text, the later entry overwrites the earlier one.
			Map<LexicalItem, LexicalItem> expanded = new LinkedHashMap<LexicalItem, LexicalItem>();
			Set<LexicalItem> keySet = valueEnumeration.keySet();
			for (LexicalItem key : keySet) {
				LexicalItem expandedKey = expandLexicalItem(key);
				LexicalItem expandedValue = expandLexicalItem(valueEnumeration.get(key));
				expanded.put(expandedKey, expandedValue);
			}
			valueEnumeration = expanded;
		}
		
		askEdVar = new AskEditorVariable(message, inputType, valueEnumeration, defaultValue, answerId);		
		String expanded = null;
		EditorVariableResolver resolver = getResolver(askEdVar.getName());
		if (resolver == null) {
			expanded = EditorVariableUtil.serialize(askEdVar);
		} else {
			// Unlike plain variables, a non-null ask result is always re-parsed and expanded, even
			// if it contains no variable opener.
			expanded = resolver.resolve(askEdVar);
			if (expanded != null) {
				EditorVariablesParser parser = new EditorVariablesParser(expanded);
				parser.addErrorListeners(errorListeners);
				List<LexicalItem> newItems = parser.parse();
				expanded = expand(newItems);
			} else {
				expanded = EditorVariableUtil.serialize(askEdVar);
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("ASK result: " + expanded);
		}
		
		return expanded;
	}
	
	/**
	 * Resolves the pending value enumeration and expands the ask variable again with it.
	 * Only the value enumeration field is changed.
	 */
	private String expandPendingAskEditorVariable(AskEditorVariable askEdVar) throws ParseException, OperationCancelledException {
		LexicalItem valueEnumeration = askEdVar.getPendingValueEnumeration();
		PlainText valueEnumerationResolved = expandLexicalItem(valueEnumeration);
		askEdVar = new AskEditorVariable(askEdVar.getMessage(), askEdVar.getInputType(), valueEnumerationResolved, askEdVar.getDefaultValue(), askEdVar.getAnswerId());
		String serialized = EditorVariableUtil.serialize(askEdVar);
		EditorVariablesParser parser = new EditorVariablesParser(serialized);
		parser.addErrorListeners(errorListeners);
		List<LexicalItem> newItems = parser.parse();
		if (logger.isDebugEnabled()) {
			logger.debug("===============");
			logger.debug(serialized);
			logger.debug(newItems);
			logger.debug("===============");
		}
		// Serializing and re-parsing turns the resolved enumeration text back into structured
		// items. Only the first parsed item is expanded, and it goes through expandItem again, so
		// it is handled by its type like any other item.
		return expandLexicalItem(newItems.get(0)).getStringValue();
	}
	
}
