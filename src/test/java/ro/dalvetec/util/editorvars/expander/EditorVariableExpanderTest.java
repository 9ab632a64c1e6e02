package ro.dalvetec.util.editorvars.expander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.util.editorvars.parser.EditorVariablesParser;
import ro.dalvetec.util.editorvars.parser.ParseException;
import ro.dalvetec.util.editorvars.parser.model.AskEditorVariable;
import ro.dalvetec.util.editorvars.parser.model.EditorVariable;
import ro.dalvetec.util.editorvars.parser.model.LexicalItem;

/**
 * Expands texts through the parser and the registered resolvers.
 */
public class EditorVariableExpanderTest {
  /**
   * The expander under test.
   */
  private EditorVariableExpander expander = new EditorVariableExpander();

  /**
   * Each variable goes to its resolver, else to the catch-all; unresolved ones stay as text.
   */
  @Test
  public void plainVariables() throws Exception {
    expander.register("upper", v -> v.getParams().get(0).getStringValue().toUpperCase()
        + v.getParams().get(1).getStringValue());
    expander.register("none", v -> null);
    expander.register("again", v -> "<${upper(x, y)}>");
    assertEquals("a ${none} ${other(p)} Ab b", expander.expand("a ${none} ${other(p)} ${upper(a, b)} b"));
    expander.register("name", v -> "ab");
    assertEquals("AB!ab <Xy> $5 $", expander.expand("${upper(${name}, !${name})} ${again} $5 $"));
    expander.register(EditorVariableExpander.ANY_VARIABLE_NAME, v -> "[" + v.getName() + "]");
    assertEquals("[other] ${none}", expander.expand("${other} ${none}"));
  }

  /**
   * The one parameter of date, xpath_eval and answer reaches the resolver whole.
   */
  @Test
  public void oneParameterVariables() throws Exception {
    expander.register(EditorVariableExpander.ANY_VARIABLE_NAME,
        v -> v.getName() + "=" + v.getParams().get(0).getStringValue() + ";");
    expander.register("n", v -> "1");
    assertEquals("date=yyyy (MM), dd;xpath_eval=count(//a[@n=1]), 2;answer=@id;",
        expander.expand("${date(yyyy (MM), dd)}${xpath_eval(count(//a[@n=${n}]), 2)}${answer(@id)}"));
  }

  /**
   * An ask reaches its resolver with each part in place; a pending enumeration is resolved first.
   */
  @Test
  public void askVariables() throws Exception {
    List<String> seen = new ArrayList<>();
    expander.register("ask", v -> {
      AskEditorVariable ask = (AskEditorVariable) v;
      seen.add(ask.getMessage().getStringValue() + "|" + ask.getInputType().getStringValue() + "|"
          + ask.getParams().subList(2, ask.getParams().size()).stream()
              .map(LexicalItem::getStringValue).reduce((a, b) -> a + "," + b).get());
      return ask.getDefaultValue().getStringValue();
    });
    expander.register("values", v -> "'x':'X'; 'y':'Y'");
    expander.register("who", v -> "you");
    assertEquals("v2 y", expander.expand("${ask('Pick ${who}', combobox, ('v1':'l1'; 'v2':'l2'), 'v2', @id)}"
        + " ${ask('Again', radio, (${values}), 'y')}"));
    assertEquals("[Pick you|combobox|v1,l1,v2,l2,v2,@id, Again|radio|x,X,y,Y,y]", seen.toString());
  }

  /**
   * A serialized variable parses back to the same variable.
   */
  @Test
  public void serializeParsesBack() throws Exception {
    String[] texts = {"${a}", "${a(b, ${c(d)})}", "${date(yyyy, (MM))}",
        "${ask('m', combobox, ('k1':'v1'; 'k2':'v2'), 'd', @id)}", "${ask('m', generic, (${vals}))}"};
    for (String text : texts) {
      List<LexicalItem> items = new EditorVariablesParser(text).parse();
      assertEquals(1, items.size());
      String serialized = EditorVariableUtil.serialize((EditorVariable) items.get(0));
      assertEquals(text, serialized);
      assertEquals(items.toString(), new EditorVariablesParser(serialized).parse().toString());
    }
  }

  /**
   * Error tokens are told to the listeners; a cut-off variable, an enumeration entry without a
   * label and a cancelled resolver end the call.
   */
  @Test
  public void malformedInputAndCancel() throws Exception {
    List<String> errors = new ArrayList<>();
    expander.addErrorListener((message, line, column) -> errors.add(line + ":" + column + " " + message));
    assertEquals("${a b} ${ask('m', foo)}", expander.expand("${a b} ${ask('m', foo)}"));
    assertEquals("[1:4 Unexpected character in variable: ' ', 1:19 Unknown input type: 'foo']",
        errors.toString());
    for (String cutOff : new String[] {"x ${a(b)", "${ask('m', radio, ('a'; 'b'))}"}) {
      try {
        expander.expand(cutOff);
        fail(cutOff);
      } catch (ParseException expected) {
      }
    }
    expander.register("stop", v -> {
      throw new OperationCancelledException();
    });
    try {
      expander.expand("${f(${stop})}");
      fail();
    } catch (OperationCancelledException expected) {
    }
  }
}
