import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ConvertToolTest {
  // Runs the sketch as a user does, in its own JVM (exit() ends it), on the shipped example in
  // data/, and checks data.txt against values worked out by hand from the conversion rules.
  @Test
  public void convertsShippedExample() throws Exception {
    Path dir = Files.createTempDirectory("converttool");
    Files.createDirectory(dir.resolve("data"));
    for (String name : new String[]{"Settings.txt", "items.csv"}){
      Files.copy(Paths.get("data", name), dir.resolve("data").resolve(name));
    }
    Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), "ConvertTool")
        .directory(dir.toFile()).inheritIO().start();
    assertEquals(0, process.waitFor());
    List<String> expected = Arrays.asList(
        "", "Items", "name,string", "count,int", "weight,float", "usable,bool", "tint,Color", "",
        "Sword,2,2.5,TRUE,FF0000",
        "Shield,0,0.0,FALSE,FFFFFF",
        "Bow,1,0.0,YES,00FF00",
        "Arrow,0,0.1,FALSE,FFFFFF",
        "", "Stats", "level,int", "chance,float", "label,string", "scale,double", "",
        "1,0.25,sharp,1.5",
        "2,0.5,null,0",
        "3,0.125,long, thin,2",
        "4,0.125,null,0");
    assertEquals(expected, Files.readAllLines(dir.resolve("data.txt")));
  }
}
