/*
 * Splits an expression string into string tokens in one of two modes: one lexical token per call,
 * or consecutive substrings cut at keywords that ExpressionCompiler recognises. The constructor
 * trims the input and, in range mode, computes start/end index pairs up front. In range mode
 * next() slices those pairs; in token mode it calls nextToken(), which advances the shared
 * position cursor. hasNext() checks the cursor of the chosen mode, and that mode is fixed once the
 * object is built.
 */
package com.webengage.sdk.android.actions.rules.expression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ExpressionTokenizer  implements Iterator<String> {

  @Override
  public void remove() {
  }

  private String input = null;
  private int tokenIndex = 0;
  private char currentChar = 0;
  private String lastToken = "";
  private int inputLength = 0;
  /**
   * Cursor into input for nextToken(); scanRanges() also uses it as its inner scan index and
   * leaves it at the input end.
   */
  private int position = 0;
  /**
   * Start index of the candidate range being examined by scanRanges().
   */
  private int scanPosition = 0;
  private boolean useRanges = false;
  /**
   * Flat list of index pairs: even entries are substring starts and odd entries are exclusive
   * ends, consumed two at a time through tokenIndex.
   */
  private List<Integer> rangeBounds = null;

  /**
   * Returns the character after start as an int, or -1 past the end, so callers can compare it
   * with a character code without a bounds check.
   */
  private int peekChar(int start) {
    int nextPos = start + 1;
    return nextPos < this.input.length() ? (int)this.input.charAt(nextPos) : -1;
  }

  /**
   * Like peekChar but skips spaces; it lets a number start with '.' only when a digit follows, so
   * ".5" qualifies and a lone "." does not.
   */
  int nextNonSpace(int start) {
    int nextPos = start + 1;
    while(nextPos < this.input.length()) {
      if(this.input.charAt(nextPos) != ' ') return (int)this.input.charAt(nextPos);
      nextPos++;
    }
    return -1;
  }

  @Override
  public String next() {
    if(useRanges) {
      // Reads both bounds of the current pair and advances tokenIndex by two, so rangeBounds must
      // keep an even size.
      lastToken =  input.substring(rangeBounds.get(tokenIndex++), rangeBounds.get(tokenIndex++));
    } else {
      return nextToken();
    }
    return lastToken;
  }

  /**
   * Builds one token starting at position and leaves position just past it; string literals keep
   * their surrounding quotes and have their escapes decoded.
   */
  public String nextToken() {
    StringBuilder buffer = new StringBuilder();
    boolean foundDecimalSep = false;
    boolean inQuotes = false;
    boolean lastCharacterEscape = false;
    while (this.position < this.input.length()) {
      this.currentChar = input.charAt(this.position);
      if (!inQuotes) {
        switch (this.currentChar) {
          case '\"':
            buffer.append(this.currentChar);
            inQuotes = true;
            break;
          case '\'':
          case '\\':
          case 'b':
          case 'f':
          case 'n':
          case 'r':
          case 't':
          default:
            // Identifiers and words scan while characters are identifier parts, so "user_id+1"
            // yields "user_id" and leaves position on '+'.
            if(Character.isJavaIdentifierStart(this.currentChar)) {

              while (this.position < this.input.length() && Character.isJavaIdentifierPart(this.currentChar = input.charAt(this.position))) {
                buffer.append(this.currentChar);
                this.position++;
              }
              return buffer.toString();
            } else {
              switch (this.currentChar) {
                  case '>':
                      // Two-character operators are checked before their one-character prefix, so
                      // ">=" is not split into ">" and "=".
                      if(61 == peekChar(this.position)) {
                          this.position += 2;
                          return ">=";
                      } else if(62 == peekChar(this.position)){
                          this.position += 2;
                          return ">>";
                      }
                      this.position++;
                      return ">";
                  case '<':
                      if(61 == peekChar(this.position)) {
                          this.position += 2;
                          return "<=";
                      } else if(60 == peekChar(this.position)){
                          this.position += 2;
                          return "<<";
                      }
                      this.position++;
                      return "<";
                  case '=':
                      if(this.currentChar == peekChar(this.position)) {
                          this.position += 2;
                          return "==";
                      }
                    this.position++;
                    return "=";
                // A '-' not followed by '>' falls through to the single-character cases below and
                // is returned as "-".
                case '-':
                    if(62 == peekChar(this.position)) {
                        this.position += 2;
                        return "->";
                    }

                case '(':
                case ')':
                case '*':
                case ',':
                case '/':
                    this.position++;
                      return "" + this.currentChar;
                  case '|':
                      if(this.currentChar == peekChar(this.position)) {
                          this.position += 2;
                          return "||";
                      }
                      this.position++;
            return "|";
                case '^':
                    this.position++;
                    return "^";
                case '+':
                    this.position++;
                    return "" + this.currentChar;

                case '%':
                case '[':
                case ']':
                case '~':
                this.position++;
                return "" + this.currentChar;
                case '&':
                    if(this.currentChar == peekChar(this.position)) {
                        this.position += 2;
                        return "&&";
                    }
                    this.position++;
                    return "&";
                  case '!':
                    if(61 == peekChar(this.position)) {
                        this.position += 2;
                        return "!=";
                    }
                    this.position++;
                    return "!";
                // A space only leaves the inner switch; the position++ at the end of the loop
                // skips it, and scanning goes on with the same empty buffer.
                case ' ':
                break;
                default:
                  // A number is digits with at most one '.', so "3.14.5" gives "3.14" first and
                  // then ".5", because the remaining '.' is followed by a digit.
                  if (Character.isDigit(this.currentChar) || (this.currentChar == '.' && Character.isDigit(nextNonSpace(position)))) {
                    while (this.position < this.input.length()) {
                      this.currentChar = input.charAt(this.position);
                      if (Character.isDigit(this.currentChar)) {
                        buffer.append(this.currentChar);
                      } else {
                        if (this.currentChar == '.' && !foundDecimalSep) {
                          buffer.append(this.currentChar);
                          foundDecimalSep = true;
                        } else {
                          break;
                        }
                      }
                      this.position++;
                    }
                    return buffer.toString();
                  }
                  else
                    this.position++;
                  // Any other character becomes a one-character token.
                  return "" + this.currentChar;
              }
            }
        }
      } else {
        // processed marks an escape that has already been translated, so the raw letter is not
        // appended as well.
        boolean processed = false;
        switch(this.currentChar) {
          case '\"':
              // An escaped quote falls through to the backslash case, which clears the flag, and
              // the quote is then appended as an ordinary character.
              if(!lastCharacterEscape) {
                buffer.append(this.currentChar);
                this.position++;
                return buffer.toString();
              }
          case '\\': {
            // A first backslash is dropped and flags the next character; a second one clears the
            // flag and is appended, so a doubled backslash yields a single one.
            lastCharacterEscape = !lastCharacterEscape;
            if(lastCharacterEscape) {
              // keep the escape flag for the next character
              this.position++;
              continue;
            }
          }
          break;
          case '\'':
            if(lastCharacterEscape) {
              buffer.append('\'');
              processed = true;
            }
            break;
          case 'b':
            if(lastCharacterEscape) {
              buffer.append('\b');
              processed = true;
            }
            break;

          case 't':
            if(lastCharacterEscape) {
              buffer.append('\t');
              processed = true;
            }
            break;

          case 'n':
            if(lastCharacterEscape) {
              buffer.append('\n');
              processed = true;
            }
            break;

          case 'f':
            if(lastCharacterEscape) {
              buffer.append('\f');
              processed = true;
            }
            break;
          case 'r':
            if(lastCharacterEscape) {
              buffer.append('\r');
              processed = true;
            }
            break;
          default:
            break;
        }
        // The escape flag lasts exactly one character; an escaped character with no mapping, such
        // as "\x", is appended without its backslash.
        lastCharacterEscape = false;
        if(!processed) buffer.append(this.currentChar);
      }
      this.position++;
    }
    // Reached when the input ends inside a string literal, which is returned without a closing
    // quote, or with an empty string if called at the end.
    return buffer.toString();
  }

  public ExpressionTokenizer(String input,boolean scanRanges) {
    // Trimming keeps trailing spaces from producing a final empty token, and inputLength is the
    // trimmed length that closes the last range.
    this.input = input.trim();
    this.inputLength = this.input.length();

    this.rangeBounds = new ArrayList<>();
    this.useRanges = scanRanges;

    // Ranges must be complete here, because hasNext() and next() read rangeBounds directly.
    if(scanRanges) {
      scanRanges();
    }

  }

  // Splits the input into start/end index pairs around the longest keyword matches outside string literals.
  private void scanRanges() {
    StringBuilder tmp = new StringBuilder();
    boolean inQuotes = false;
    int quoteCount = -1;
    int bestLength = 0;
    int bestPoint = -1;
    this.scanPosition = 0;

    // For each start index the inner loop grows tmp to the end of the input and keeps the last,
    // hence longest, prefix that isKeyword accepts.
    while (scanPosition < this.input.length()) {
      tmp.setLength(0);
      bestLength = 0;
      bestPoint = -1;
      this.position = scanPosition;
      while(this.position < this.input.length()) {
        this.currentChar = this.input.charAt(this.position);
        tmp.append(this.currentChar);
        // A literal is entered only when its opening quote is the first character of tmp; a
        // backslash sets quoteCount to 1 so the next quote counts as escaped, and an unescaped
        // quote ends the literal and sets scanPosition so the increment below resumes after it.
        if(this.currentChar == '\"' && quoteCount == -1 && inQuotes) {
          scanPosition = this.position;
          inQuotes = false;
          break;
        } else if(this.currentChar == '\"' && quoteCount == 1) {
          quoteCount = -1;
        } else if(tmp.toString().equals("\"") && quoteCount == -1 && !inQuotes) {
          inQuotes = true;
        } else if(this.currentChar == '\\' && inQuotes) {
          quoteCount *= -1;
        } else if(!inQuotes && ExpressionCompiler.getInstance().isKeyword(tmp.toString())) {
          bestLength = tmp.length();
          bestPoint = this.position;
        }
        this.position++;
      }
      // For "x and y", with isKeyword accepting only "and", the match at index 2 gives bestPoint 4
      // and bestLength 3: the list gets [0,2] and then [2,5], and the tail step adds [5,7], so
      // next() returns "x ", "and" and " y".
      if(bestPoint != -1) {
        // A keyword at index 0 still adds [0,0], so the first token is then an empty string.
        if(this.rangeBounds.size()  == 0) {
          this.rangeBounds.add(0);
          this.rangeBounds.add(bestPoint - bestLength  +1);
        }
        // A gap between the previous range end and this keyword becomes its own range, which keeps
        // the ranges contiguous.
        if(this.rangeBounds.size() > 0 && this.rangeBounds.get(this.rangeBounds.size() - 1) != bestPoint - bestLength  +1) {
          this.rangeBounds.add(this.rangeBounds.get(this.rangeBounds.size() - 1));
          this.rangeBounds.add(bestPoint - bestLength  + 1);
        }
        this.rangeBounds.add(bestPoint - bestLength  +1);
        this.rangeBounds.add(bestPoint + 1);
        // Points at the keyword's last character; the increment below resumes scanning just after
        // it.
        this.scanPosition = bestPoint;
      }
      scanPosition++;
    }

    // With no keyword at all, the whole input becomes one range.
    if(this.rangeBounds.size()  == 0) {
      this.rangeBounds.add(0);
      this.rangeBounds.add(this.inputLength);
    }

    // Text after the last keyword becomes the final range, ending at inputLength.
    if(this.rangeBounds.size() > 0 && this.rangeBounds.get(this.rangeBounds.size() - 1) != this.inputLength) {
      this.rangeBounds.add(this.rangeBounds.get(this.rangeBounds.size() - 1));
      this.rangeBounds.add(this.inputLength);
    }

  }

  @Override
  public boolean hasNext() {
    // Range mode ends once every pair is consumed; token mode ends when the cursor reaches the end
    // of the trimmed input.
    if (this.useRanges) {
      return this.tokenIndex < this.rangeBounds.size();
    } else {
      return this.position < this.input.length();
    }
  }

}
