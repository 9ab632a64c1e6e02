package ro.dalvetec.util.editorvars.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import ro.dalvetec.util.editorvars.expander.EditorVariableExpander;
import ro.dalvetec.util.editorvars.expander.OperationCancelledException;
import ro.dalvetec.util.editorvars.parser.ParseException;
import ro.dalvetec.util.editorvars.parser.model.AskEditorVariable;

/**
 * Example: expands the text given as arguments. ${date(pattern)} gives the date, ${ask(...)} asks
 * on the console, and any other ${name} gives the system property of that name.
 */
public class ExpanderExample {
  /**
   * Registers the resolvers and prints the expanded text.
   *
   * @param args the words of the text to expand
   */
  public static void main(String[] args) throws IOException {
    BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
    EditorVariableExpander expander = new EditorVariableExpander();
    expander.register("date",
        v -> new SimpleDateFormat(v.getParams().get(0).getStringValue()).format(new Date()));
    expander.register("ask", v -> {
      AskEditorVariable ask = (AskEditorVariable) v;
      System.err.print(ask.getMessage().getStringValue() + " ");
      try {
        String answer = console.readLine();
        if (answer == null) {
          throw new OperationCancelledException();
        }
        return answer.isEmpty() && ask.getDefaultValue() != null
            ? ask.getDefaultValue().getStringValue() : answer;
      } catch (IOException e) {
        throw new OperationCancelledException();
      }
    });
    expander.register(EditorVariableExpander.ANY_VARIABLE_NAME, v -> System.getProperty(v.getName()));
    expander.addErrorListener((message, line, column) ->
        System.err.println("Error at " + line + ":" + column + ": " + message));
    try {
      System.out.println(expander.expand(String.join(" ", args)));
    } catch (ParseException e) {
      System.err.println("Cannot parse: " + e.getMessage());
      System.exit(1);
    } catch (OperationCancelledException e) {
      System.err.println("Cancelled.");
      System.exit(2);
    }
  }
}
