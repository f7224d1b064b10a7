/*
 * Converts a delimited spreadsheet export into a typed text listing, reading its settings first
 * from Settings.txt, where each of the first four lines holds a value after '|': the input file
 * name, the column separator, the decimal character and the separator for type lists. The input is
 * split into a grid of cells, and each non-empty cell in row 0 starts a table. For each table it
 * emits a blank line, the table name, one "header,type" line per column, a blank line, then
 * comma-joined data rows with each value normalised by its column type. The result goes to
 * data.txt and the sketch exits.
 */
import processing.core.PApplet;

public class ConvertTool extends PApplet{
  public void setup(){
    String[] settings = loadStrings("Settings.txt");
    final String filename = split(settings[0], '|')[1];
    final String sepChar = split(settings[1], '|')[1];
    final String decChar = split(settings[2], '|')[1];
    final String formatSplitChar = split(settings[3], '|')[1];
    String [] fullLines = loadStrings(filename);
    String [] calcLine = split(fullLines[0], sepChar);
    // Every row of the grid gets the column count of the first line.
    String [][] cells = new String[fullLines.length][calcLine.length];
    for (int i = 0; i < fullLines.length; i++){
      String [] splitLine = split(fullLines[i], sepChar);
      for (int j = 0; j < splitLine.length; j++){
        cells[i][j] = splitLine[j];
      }
    }
    String [] ConvertedData = {};
    //Reading amount of tables and their start columns in the first row
    int [] TableStartColumns = {};
    // For example, a row 0 of "A,,,B" gives tables starting at columns 0 and 3.
    for (int j = 0; j < cells[0].length; j++){
      if (!cells[0][j].equals("")){
        TableStartColumns = concat(TableStartColumns, new int[]{j});
      }
    }
    for (int j = 0; j < TableStartColumns.length; j++){
      ConvertedData = concat(ConvertedData, new String []{"", cells[0][TableStartColumns[j]]});
      // Row 1 at the table's start column lists every column type, e.g. "int;float" with ';' as
      // the split character gives two columns. This copy keeps the type names, while TableFormat
      // is overwritten with header lines.
      String [] TableFormatOriginal = split(cells[1][TableStartColumns[j]], formatSplitChar);
      String [] TableFormat = split(cells[1][TableStartColumns[j]], formatSplitChar);
      for (int k = 0; k < TableFormat.length; k++){
        TableFormatOriginal[k] = TableFormatOriginal[k].toLowerCase();
        if (TableFormatOriginal[k].equals("color")){
          // Types are lowercased except "color", which is written as "Color" so it matches the
          // checks and the switch label below.
          TableFormatOriginal[k] = "Color";
        }
        // Row 2 supplies the column header, giving lines like "speed,float".
        TableFormat[k] = cells[2][TableStartColumns[j] + k] + "," + TableFormatOriginal[k];
      }
      ConvertedData = concat(ConvertedData, TableFormat);
      ConvertedData = concat(ConvertedData, new String[]{""});
      int rowAmount = 0;
      //Find the largest number of filled cells in any column of the table
      for (int l = 0; l < TableFormat.length; l++){
        int currentRowAmount = 0;
        // Data rows start at row 3 and run to the last line of the file. Row count
        // assumes each column's filled cells are contiguous from row 3.
        for (int k = 3; k < cells.length; k++){
          if (!cells[k][TableStartColumns[j]+l].equals("")){
            currentRowAmount++;
          }
        }
        if (currentRowAmount > rowAmount){
          rowAmount = currentRowAmount;
        }
      }
      String[] currentRows = new String[rowAmount];
      // Rows start empty so the += below doesn't prepend "null".
      for (int k = 0; k < rowAmount; k++){
        currentRows[k] = "";
      }
      for (int k = 0; k < rowAmount; k++){
        for (int l = 0; l < TableFormat.length; l++){
          String cellvalue = cells[3+k][TableStartColumns[j] + l];
          if (!cellvalue.equals("")){
            if (TableFormatOriginal[l].equals("float")){
              // A fraction such as "1/4" becomes "0.25".
              if (cellvalue.indexOf("/") > 0){
                float a = parseFloat(split(cellvalue,'/')[0]);
                float b = parseFloat(split(cellvalue,'/')[1]);
                cellvalue = str(a/b);
              }
              // A percentage becomes a fraction: "50%" gives 0.5, and "12,5%" has its comma turned
              // into a dot first, giving 0.125.
              if (cellvalue.indexOf("%") > 0){
                if (cellvalue.indexOf(".") > 0){
                  String nstr = split(cellvalue, "%")[0];
                  cellvalue = str(0.01f*parseFloat(nstr));
                }else if (cellvalue.indexOf(",") > 0){
                  String nstr = split(cellvalue, "%")[0];
                  nstr = nstr.replace(",",".");
                  print(nstr);
                  cellvalue = str(0.01f*parseFloat(nstr));
                }else{
                  float a = parseFloat(split(cellvalue, "%")[0]);
                  cellvalue = str(0.01f*a);
                }
              }
            }
            // "#FF0000" becomes "FF0000".
            if (TableFormatOriginal[l].equals("Color") && cellvalue.substring(0,1).equals("#")){
              cellvalue = split(cellvalue,'#')[1];
            }
            if (TableFormatOriginal[l].equals("bool")){
              // Booleans are uppercased, and "0" and "1" map to FALSE and TRUE.
              cellvalue = cellvalue.toUpperCase();
              if (cellvalue.equals("0")){
                cellvalue = "FALSE";
              }
              if(cellvalue.equals("1")){
                cellvalue = "TRUE";
              }
            }
          }else{
            // Empty cells get a per-type default, and unknown types get "0".
            switch(TableFormatOriginal[l]){
              case "bool":
                cellvalue = "FALSE";
              break;
              case "string":
                cellvalue = "null";
              break;
              case "int":
                cellvalue = "0";
              break;
              case "float":
                cellvalue = "0.0";
              break;
              case "Color":
                cellvalue = "FFFFFF";
              break;
              default:
                cellvalue ="0";
            }
          }
          // The decimal character becomes '.' in every cell but text, which stays as written.
          if (!TableFormatOriginal[l].equals("string")){
            // With ',' as the decimal character, "3,5" becomes "3.5".
            cellvalue = cellvalue.replace(decChar.charAt(0),'.');
          }
          currentRows[k] += cellvalue;
          if (l < TableFormat.length-1){
            currentRows[k] += "}";
          }
        }
        // Cells are joined with '}' first; only afterwards does '}' become ','.
        currentRows[k] = currentRows[k].replace('}',',');
      }
      ConvertedData = concat(ConvertedData, currentRows);
    }
    // The output path is relative to the sketch folder.
    saveStrings("data.txt", ConvertedData);
    exit();
  }
  public static void main(String[] passedArgs) {
    // The sketch is launched by class name, with any command-line arguments appended.
    String[] appletArgs = new String[] { "ConvertTool" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
