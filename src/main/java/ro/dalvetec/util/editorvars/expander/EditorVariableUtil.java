/*
 * Turns editor-variable models back into source syntax. The expander uses it to keep unresolved
 * variables in the output and to rebuild pending ask variables for re-parsing. A plain variable
 * becomes ${name} or ${name(p1, p2)}, while an ask variable uses its own argument layout. Nested
 * variables are serialized recursively, and plain text is copied without escaping.
 */
package ro.dalvetec.util.editorvars.expander;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.dalvetec.util.editorvars.parser.model.AskEditorVariable;
import ro.dalvetec.util.editorvars.parser.model.EditorVariable;
import ro.dalvetec.util.editorvars.parser.model.LexicalItem;
import ro.dalvetec.util.editorvars.parser.model.PlainText;

public class EditorVariableUtil {
	
	private EditorVariableUtil() {
	}
	
	/**
	 * The getType() check, not the Java class, selects the ask layout. E.g. name n with params [a,
	 * ${b}] gives ${n(a, ${b})}, while null or empty params give ${n}.
	 */
	public static String serialize(EditorVariable edVar) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("${");
		stringBuilder.append(edVar.getName());
		if (edVar.getType() == LexicalItem.Type.ASK_EDITOR_VARIABLE) {
			serializeAskEditorVariableParams(edVar, stringBuilder);			
		} else {
			List<LexicalItem> params = edVar.getParams();
			if (params != null && !params.isEmpty()) {
				stringBuilder.append("(");
				serializeParams(params, stringBuilder);
				stringBuilder.append(")");
			}
		}
		stringBuilder.append("}");
		
		return stringBuilder.toString();
	}
	
	/**
	 * Separates parameters with ", "; no separator is added before the first or after the last.
	 */
	private static void serializeParams(List<LexicalItem> params, StringBuilder stringBuilder) {
		for (int i = 0; i < params.size(); i++) {
			LexicalItem li = params.get(i);
			if (i > 0) {
				stringBuilder.append(", ");
			}
			serialize(li, stringBuilder);
		}
	}
	
	/**
	 * Any other item kind, or null, appends nothing.
	 */
	private static void serialize(LexicalItem li, StringBuilder stringBuilder) {
		if (li instanceof PlainText) {
			stringBuilder.append(((PlainText) li).getText());
		} else if (li instanceof EditorVariable) {
			stringBuilder.append(EditorVariableUtil.serialize((EditorVariable) li));			
		}
	}
	
	/**
	 * Arguments are written in this order: message, input type, enumeration or pending
	 * enumeration, default, answer id. Each optional part is preceded by ", ". E.g. message m with
	 * enumeration {a:x, b:y} and default d gives ('m', ('a':'x'; 'b':'y'), 'd'). The message
	 * quotes are always written.
	 */
	private static void serializeAskEditorVariableParams(EditorVariable edVar, StringBuilder stringBuilder) {
		AskEditorVariable ask = (AskEditorVariable) edVar;
		stringBuilder.append("(");
		stringBuilder.append("'");
		serialize(ask.getMessage(), stringBuilder);
		stringBuilder.append("'");
		if (ask.getInputType() != null) {
			stringBuilder.append(", ");
			serialize(ask.getInputType(), stringBuilder);
		}
		Map<LexicalItem, LexicalItem> valueEnumeration = ask.getValueEnumeration();
		if (valueEnumeration != null && !valueEnumeration.isEmpty()) {
			stringBuilder.append(", ");
			stringBuilder.append("(");
			Set<LexicalItem> keySet = valueEnumeration.keySet();
			Iterator<LexicalItem> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				LexicalItem lexicalItem = iterator.next();
				stringBuilder.append("'");
				serialize(lexicalItem, stringBuilder);
				stringBuilder.append("'");
				stringBuilder.append(":");
				stringBuilder.append("'");
				serialize(valueEnumeration.get(lexicalItem), stringBuilder);
				stringBuilder.append("'");
				if (iterator.hasNext() ) {
					stringBuilder.append("; ");
				}
			}
			stringBuilder.append(")");
		} else if (ask.hasPendingValue()) {
			stringBuilder.append(", ");
			stringBuilder.append("(");
			serialize(ask.getPendingValueEnumeration(), stringBuilder);
			stringBuilder.append(")");
		}
		if (ask.getDefaultValue() != null) {
			stringBuilder.append(", ");
			stringBuilder.append("'");
			serialize(ask.getDefaultValue(), stringBuilder);
			stringBuilder.append("'");
		}
		if (ask.getAnswerId() != null) {
			stringBuilder.append(", ");
			serialize(ask.getAnswerId(), stringBuilder);
		}
		stringBuilder.append(")");
	}

}
