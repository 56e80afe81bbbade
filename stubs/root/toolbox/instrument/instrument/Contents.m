% IC
% Version 3.1 (R2012a) 13-Aug-2011
